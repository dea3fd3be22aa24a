/*
 * Reads install details (channel from manifest meta-data, and version code and name from
 * PackageManager) and keeps a random per-install device id in SharedPreferences. Each call queries
 * the system anew, except the id, which is read from preferences.
 */
package com.model.youqu.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * 渠道、版本与设备标识
 */
public class ParamUtil {

    /**
     * 渠道，来自manifest的meta-data UMENG_CHANNEL
     */
    public static String getChannel(Context context) {
        // The bundle is null when the package lookup fails or the app has no meta-data at all.
        Bundle metaData = SystemUtil.getAppMetaDataBundle(context.getPackageManager(), context.getPackageName());
        // Returns null when the key is absent from an existing bundle.
        return metaData == null ? null : metaData.getString("UMENG_CHANNEL");
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // The app queries its own package, which must exist. That is why NameNotFoundException
            // is rethrown unchecked instead of returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersion(Context context) {
        return getPackageInfo(context).versionName;
    }

    /**
     * 设备标识：首次生成后保存，之后不变
     */
    public static String getUDID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("device_info", Context.MODE_PRIVATE);
        String udid = sp.getString("udid", null);
        // On the first call no value is stored, so a random UUID string of 36 characters is made
        // and saved. Later calls return it until app data is cleared.
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value for the next call.
            sp.edit().putString("udid", udid).apply();
        }
        return udid;
    }
}
