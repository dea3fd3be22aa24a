/*
 * Builds and sends the app's HTTP calls to its backend through the OkHttpUtils wrapper. Each
 * public method fills a HashMap of string fields, picks a URL from UrlConstant, and passes the map
 * to a builder helper. Each helper attaches fresh Authorization and deviceId headers from
 * getHeader. Every request except appIsOnline runs asynchronously and reports only through the
 * caller's Callback, so callers parse the reply themselves. Most methods also repeat the saved
 * token as a form field read at call time, so a token saved after login is used by the next
 * request.
 */
package com.model.youqu.controllers;

import android.content.Context;
import android.content.Intent;

import com.model.youqu.MainApplication;
import com.model.youqu.constants.UrlConstant;
import com.model.youqu.models.IsOnlineResult;
import com.model.youqu.models.IsOnlineResultObject;
import com.model.youqu.utils.FastJsonUtil;
import com.model.youqu.utils.LogUtil;
import com.model.youqu.utils.ParamUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.util.HashMap;

import module.okhttp3.Response;

/**
 * Has no fields and only static methods, so calls from any screen share nothing but the token and
 * device id read at each call.
 */
public class RequestController {

    /**
     * Built anew for every request, so the headers carry whatever token is stored at that moment.
     * If getToken returns null, string concatenation gives the literal text Bearer null.
     */
    private static HashMap<String, String> getHeader(){
        HashMap<String, String> head = new HashMap<>();
        head.put("Authorization", "Bearer "+ UserInfoSaver.getToken(MainApplication.getContext()));
        head.put("deviceId", ParamUtil.getUDID(MainApplication.getContext()));
        return head;
    }

    /**
     * Plain GET; fields added later through params or addParams are appended to the query string.
     */
    protected static GetBuilder getBuilder(String url){
        GetBuilder getBuilder = OkHttpUtils.get().headers(getHeader()).url(url);
        return getBuilder;
    }

    /**
     * String-body POST with the same headers; the caller supplies the body text through the
     * returned builder.
     */
    protected static PostStringBuilder postStringBuilder(String url){
        PostStringBuilder builder = OkHttpUtils.postString().headers(getHeader()).url(url);
        return builder;
    }

    /**
     * Form POST; params become form-encoded fields, and adding a file turns the request into a
     * multipart upload, as the photo methods do.
     */
    protected static PostFormBuilder postFormBuilder(String url){
        PostFormBuilder builder = OkHttpUtils.post().headers(getHeader()).url(url);
        return builder;
    }

    /**
     * Sends phone number and password as form fields with no token field, though the headers still
     * carry whatever token is stored.
     */
    public static void login(String account, String pwd, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("mobile", account);
        map.put("password", pwd);
        postFormBuilder(UrlConstant.loginUrl()).params(map).build().execute(callback);
    }

    /**
     * Sends the token twice: as the token query parameter and inside the Authorization header.
     */
    public static void getUserInfo(Callback callback){
        getBuilder(UrlConstant.getUserInfoUrl())
                .addParams("token", UserInfoSaver.getToken(MainApplication.getContext()))
                .build().execute(callback);
    }

    public static void checkGroupPermission(String groupId, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("groupid", groupId);

        postFormBuilder(UrlConstant.checkGroupPermissionUrl()).params(map).build().execute(callback);
    }


    /**
     * selfalling goes as decimal text, so 0 becomes "0", next to a fixed version field of 2;
     * TimingMoneyActionController calls this with 0 when a group owner taps the timing package.
     */
    public static void groupTimeRedPackage(String groupId, int selfalling, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("groupid", groupId);
        map.put("selfalling", selfalling+"");
        map.put("version", "2");

        postFormBuilder(UrlConstant.groupTimeRedPackageUrl()).params(map).build().execute(callback);
    }


    public static void getStockList(Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));

        // A GET, so the token travels in the query string rather than a form body.
        getBuilder(UrlConstant.getDiamondStockListUrl()).params(map).build().execute(callback);
    }

    /**
     * productId is turned into decimal text, so 1001 becomes "1001"; payservice is passed
     * unchanged under the payment key.
     */
    public static void payStock(long productId, String payservice, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("product_id", productId+"");
        map.put("payment", payservice);

        postFormBuilder(UrlConstant.payStockUrl()).params(map).build().execute(callback);
    }

    /**
     * friendId is used twice: appended as a path segment, so friend 42 gives the base URL plus
     * /42, and repeated as the userId field; message goes under the happypackets_id key.
     */
    public static void addFriends(String friendId, String message, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("happypackets_id", message);
        map.put("userId", friendId);

        postFormBuilder(UrlConstant.addFriendsUrl()+"/"+friendId).params(map).build().execute(callback);
    }

    public static void applyGroup(String groupId, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("groupid", groupId);

        postFormBuilder(UrlConstant.applyToGroupUrl()).params(map).build().execute(callback);
    }

    /**
     * follower_id is sent under the im_userid key, next to groupid.
     */
    public static void agreeEnterGroup(String groupId, String follower_id, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("im_userid", follower_id);
        map.put("groupid", groupId);

        postFormBuilder(UrlConstant.agreeToGroupUrl()).params(map).build().execute(callback);
    }


    public static void agreePullGroup(String groupid, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("groupid", groupid);

        postFormBuilder(UrlConstant.agreePullGroupUrl()).params(map).build().execute(callback);
    }


    /**
     * Group and single checks use different id keys and URLs, here users_redpackets_id against
     * happypackets_id in the next method.
     */
    public static void checkHappyLuckyMoney(String idStr, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("users_redpackets_id", idStr);

        postFormBuilder(UrlConstant.testHappyLuckyMoneyUrl()).params(map).build().execute(callback);
    }

    public static void checkSingleHappyLuckyMoney(String idStr, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("happypackets_id", idStr);

        postFormBuilder(UrlConstant.testSingleHappyLuckyMoneyUrl()).params(map).build().execute(callback);
    }


    public static void checkPhotoLuckyMoney(String idStr, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("users_photopackets_id", idStr);

        postFormBuilder(UrlConstant.testPhotoLuckyMoneyUrl()).params(map).build().execute(callback);
    }

    public static void checkSinglePhotoLuckyMoney(String idStr, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("photopackets_id", idStr);

        postFormBuilder(UrlConstant.testSinglePhotoLuckyMoneyUrl()).params(map).build().execute(callback);
    }


    /**
     * This and the next three checks send no token field, so the token reaches the server only in
     * the Authorization header.
     */
    public static void checkTrueLuckyMoney(String idStr, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("users_sincerelypackets_id", idStr);

        postFormBuilder(UrlConstant.testTrueLuckyMoneyUrl()).params(map).build().execute(callback);
    }

    /**
     * Uses the same privatepackets_id key as checkSinglePrivacyLuckyMoney; only the URL tells the
     * two apart.
     */
    public static void checkSingleTrueLuckyMoney(String idStr, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("privatepackets_id", idStr);

        postFormBuilder(UrlConstant.testSingleTrueLuckyMoneyUrl()).params(map).build().execute(callback);
    }

    public static void checkPrivacyLuckyMoney(String idStr, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("users_privatepackets_id", idStr);

        postFormBuilder(UrlConstant.testPrivacyLuckyMoneyUrl()).params(map).build().execute(callback);
    }

    public static void checkSinglePrivacyLuckyMoney(String idStr, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("privatepackets_id", idStr);

        postFormBuilder(UrlConstant.testSinglePrivacyLuckyMoneyUrl()).params(map).build().execute(callback);
    }

    /**
     * The group open variants add groupid and a fixed version field of 2, which the single
     * variants leave out.
     */
    public static void openHappyLuckyMoney(String idStr, String groupId, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("users_redpackets_id", idStr);
        map.put("groupid", groupId);
        map.put("version", "2");

        postFormBuilder(UrlConstant.openHappyLuckyMoneyUrl()).params(map).build().execute(callback);
    }

    public static void openSingleHappyLuckyMoney(String idStr, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("happypackets_id", idStr);

        postFormBuilder(UrlConstant.openSingleHappyLuckyMoneyUrl()).params(map).build().execute(callback);
    }

    /**
     * Sends a multipart form: the fields plus the file at photoPath under photo_url, with the
     * current time in milliseconds as its file name.
     */
    public static void openPhotoLuckyMoney(String idStr, String groupId, String photoPath, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("users_photopackets_id", idStr);
        map.put("groupid", groupId);
        map.put("version", "2");

        postFormBuilder(UrlConstant.openPhotoLuckyMoneyUrl())
                .params(map)
                .addFile("photo_url", System.currentTimeMillis()+"", new File(photoPath))
                .build().execute(callback);
    }

    /**
     * Same upload as openPhotoLuckyMoney, but without groupid or version.
     */
    public static void openSinglePhotoLuckyMoney(String idStr, String photoPath, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("photopackets_id", idStr);

        postFormBuilder(UrlConstant.openSinglePhotoLuckyMoneyUrl())
                .params(map)
                .addFile("photo_url", System.currentTimeMillis()+"", new File(photoPath))
                .build().execute(callback);
    }

    public static void openTrueLuckyMoney(String idStr, String groupId, String answer, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("users_sincerelypackets_id", idStr);
        map.put("groupid", groupId);
        map.put("answer", answer);
        map.put("version", "2");

        postFormBuilder(UrlConstant.openTrueLuckyMoneyUrl()).params(map).build().execute(callback);
    }



    /**
     * Uses the same privatepackets_id key as openSinglePrivacyLuckyMoney and differs from it in
     * the URL and in is_private, 0 here and 1 there.
     */
    public static void openSingleTrueLuckyMoney(String idStr, String answer, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("privatepackets_id", idStr);
        map.put("answer", answer);
        map.put("is_private", "0");

        postFormBuilder(UrlConstant.openSingleTrueLuckyMoneyUrl()).params(map).build().execute(callback);
    }

    public static void openPrivacyLuckyMoney(String idStr, String groupId, String answer, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("users_privatepackets_id", idStr);
        map.put("groupid", groupId);
        map.put("answer", answer);
        map.put("version", "2");

        postFormBuilder(UrlConstant.openPrivacyLuckyMoneyUrl()).params(map).build().execute(callback);
    }

    public static void openSinglePrivacyLuckyMoney(String idStr, String answer, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        map.put("privatepackets_id", idStr);
        map.put("answer", answer);
        map.put("is_private", "1");

        postFormBuilder(UrlConstant.openSinglePrivacyLuckyMoneyUrl()).params(map).build().execute(callback);
    }

    /**
     * time is sent as decimal text under ReqMsgSeq; no token field is added, so only the headers
     * carry the stored token.
     */
    public static void getGroupMessageForVisitor(String group, long time, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("groupid", group);
        map.put("ReqMsgSeq", time+"");

        postFormBuilder(UrlConstant.getGroupMessageUrl()).params(map).build().execute(callback);
    }

    public static void getGroupInfo(String groupId, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("groupid", groupId);

        postFormBuilder(UrlConstant.getGroupInfoUrl()).params(map).build().execute(callback);
    }

    /**
     * Unlike the other methods, this one runs synchronously: execute() without a callback blocks
     * the calling thread until the reply arrives, so Android requires it off the main thread. When
     * the reply succeeds and APPOnlineController is not closed, a need_login_tip flag in the
     * parsed data broadcasts LOGIN_TIP_ACTION with the server message.
     */
    public static void appIsOnline(int isOnline){
        HashMap<String, String> map = new HashMap<>();
        map.put("is_online", isOnline+"");

        try {
            Response response = postFormBuilder(UrlConstant.appIsOnlineUrl()).params(map).build().execute();
            // The body is read only on this branch; string() consumes and closes it, which is why
            // only the else branch calls close.
            if(response.isSuccessful() && !APPOnlineController.isClose()) {

                String result = response.body().string();

                IsOnlineResult object = FastJsonUtil.fromJson(result, IsOnlineResult.class);
                IsOnlineResultObject resultObj = object.getData();
                // A missing data object or a false flag sends no broadcast.
                if(resultObj != null && resultObj.isNeed_login_tip()){
                    Context context = MainApplication.getContext();
                    if(context != null){
                        Intent it = new Intent(APPOnlineController.LOGIN_TIP_ACTION);
                        it.putExtra(APPOnlineController.LOGIN_TIP_TEXT_KEY, resultObj.getMessage());
                        context.sendBroadcast(it);
                    }
                }
            } else {
                response.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getRedPackageMatrix(String groupId, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("groupid", groupId);

        LogUtil.logMap(map);

        postFormBuilder(UrlConstant.getRedPackageMatrixUrl()).params(map).build().execute(callback);
    }


    public static void checkAppVersion(Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("platform", "1");
        map.put("version", ParamUtil.getVersionCode(MainApplication.getContext())+"");
        getBuilder(UrlConstant.getCheckVersionUrl()).params(map).build().execute(callback);
    }

    /**
     * No token field is sent; the headers alone carry the stored token.
     */
    public static void inviteToGroup(String groupid, String pullid, Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("groupid", groupid);
        map.put("pullid", pullid);
        postFormBuilder(UrlConstant.getInviteGroupUrl()).params(map).build().execute(callback);
    }

    /**
     * Fetches the timing package data, with the token as its only form field.
     */
    public static void loadTimingPackageInfo(Callback callback){
        HashMap<String, String> map = new HashMap<>();
        map.put("token", UserInfoSaver.getToken(MainApplication.getContext()));
        postFormBuilder(UrlConstant.getTimingPackageInfo()).params(map).build().execute(callback);
    }
}
