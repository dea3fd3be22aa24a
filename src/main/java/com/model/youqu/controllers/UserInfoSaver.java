/*
 * Persists login details and user state in one private SharedPreferences file named "user_info".
 * It holds the last account and password, a sig, a token, the user object as FastJson text, and a
 * push toggle. Every setter writes with commit, which is synchronous, so the value is on disk when
 * the call returns. Getters return null for a key never written, except the push flag, which
 * defaults to true.
 */
package com.model.youqu.controllers;

import android.content.Context;
import android.content.SharedPreferences;

import com.model.youqu.models.UserObject;
import com.model.youqu.utils.FastJsonUtil;

public class UserInfoSaver {
    private static final String SAVE_FILE_NAME = "user_info";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(SAVE_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveLastAccountAndPassword(Context context, String account, String password) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("account", account);
        editor.putString("password", password);
        editor.commit();
    }

    /**
     * Returns both strings or null when either one is missing, so callers never get a half-filled
     * pair.
     */
    public static String[] getLastAccountAndPassword(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(context);
        String account = sharedPreferences.getString("account", null);
        String password = sharedPreferences.getString("password", null);
        if (account == null || password == null)
            return null;
        return new String[]{account, password};
    }

    public static void saveSig(Context context, String sig) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("sig", sig);
        editor.commit();
    }

    public static String getSig(Context context) {
        return getSharedPreferences(context).getString("sig", null);
    }

    public static void saveToken(Context context, String token) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("token", token);
        editor.commit();
    }

    public static String getToken(Context context) {
        return getSharedPreferences(context).getString("token", null);
    }

    /**
     * The user is kept as a JSON string under "user" and parsed again on every call; with nothing
     * saved the result is null.
     */
    public static UserObject getUserObject(Context context) {
        String userJson = getSharedPreferences(context).getString("user", null);
        if (userJson != null) {
            return FastJsonUtil.fromJson(userJson, UserObject.class);
        }
        return null;
    }

    public static void saveUserObject(Context context, UserObject user) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString("user", FastJsonUtil.toJSONString(user));
        editor.commit();
    }

    /**
     * Clears every key in the file, including the push flag, so isPushOpen reports true again
     * afterwards.
     */
    public static void remove(Context context) {
        getSharedPreferences(context).edit().clear().commit();
    }

    public static void setPushOpen(Context context, boolean isOpen){
        getSharedPreferences(context).edit().putBoolean("pushOpen", isOpen).commit();
    }

    /**
     * Push is treated as on until setPushOpen stores false.
     */
    public static boolean isPushOpen(Context context){
        return getSharedPreferences(context).getBoolean("pushOpen", true);
    }
}
