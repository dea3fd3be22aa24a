/*
 * Builds each backend URL by plain concatenation of the server base, read from manifest meta-data,
 * with a fixed relative path. init must run before any URL getter; until then, or when SERVER_URL
 * is missing, server is null and a getter returns "null" followed by the path, e.g.
 * "nullapi/login". isServerNull lets startup test for that case, and getPicHost hands out the
 * picture host unchanged.
 */
package com.model.youqu.constants;

import android.content.Context;
import android.os.Bundle;

import com.model.youqu.utils.SystemUtil;

/**
 * Backend addresses. The base url and the picture host come from the manifest meta-data
 * SERVER_URL and PIC_HOST; no address is written here.
 */
public class UrlConstant {
    /**
     * Set only by init. No slash is added between it and the paths, so SERVER_URL has to end with
     * one for the paths to join correctly.
     */
    private static String server;
    /**
     * Stays null until init finds PIC_HOST.
     */
    private static String picHost;

    public static void init(Context context) {
        Bundle metaData = SystemUtil.getAppMetaDataBundle(context.getPackageManager(), context.getPackageName());
        // With no bundle both fields keep their previous values, which are null on first use.
        if (metaData != null) {
            // Bundle.getString returns null for a missing key, so a missing entry leaves the field
            // null.
            server = metaData.getString("SERVER_URL");
            picHost = metaData.getString("PIC_HOST");
        }
    }

    //未配置服务器地址时应用拒绝启动
    public static boolean isServerNull() {
        // An empty string counts as missing, just like null.
        return server == null || server.isEmpty();
    }

    public static String getPicHost() {
        return picHost;
    }

    private static String url(String path) {
        // No check here: with server null the result is "null" + path.
        return server + path;
    }

    /**
     * Each getter builds its string on every call, so a later init changes what they return.
     */
    public static String loginUrl() { return url("api/login"); }
    public static String getUserInfoUrl() { return url("api/user"); }
    public static String checkGroupPermissionUrl() { return url("api/group/permission"); }
    public static String groupTimeRedPackageUrl() { return url("api/group/timing"); }
    public static String getDiamondStockListUrl() { return url("api/stock/list"); }
    public static String payStockUrl() { return url("api/stock/pay"); }
    public static String addFriendsUrl() { return url("api/friends/add"); }
    public static String applyToGroupUrl() { return url("api/group/apply"); }
    public static String agreeToGroupUrl() { return url("api/group/agree"); }
    public static String agreePullGroupUrl() { return url("api/group/agree_pull"); }
    public static String getGroupInfoUrl() { return url("api/group/info"); }
    public static String getGroupMessageUrl() { return url("api/group/messages"); }
    public static String getInviteGroupUrl() { return url("api/group/invite"); }
    public static String getRedPackageMatrixUrl() { return url("api/group/matrix"); }
    public static String getTimingPackageInfo() { return url("api/user/timing"); }
    public static String appIsOnlineUrl() { return url("api/user/online"); }
    public static String getCheckVersionUrl() { return url("api/version"); }

    /**
     * The check endpoints cover four kinds (happy, photo, true, privacy), each in a packet and a
     * single variant.
     */
    public static String testHappyLuckyMoneyUrl() { return url("api/packet/happy/check"); }
    public static String testSingleHappyLuckyMoneyUrl() { return url("api/single/happy/check"); }
    public static String testPhotoLuckyMoneyUrl() { return url("api/packet/photo/check"); }
    public static String testSinglePhotoLuckyMoneyUrl() { return url("api/single/photo/check"); }
    public static String testTrueLuckyMoneyUrl() { return url("api/packet/true/check"); }
    public static String testSingleTrueLuckyMoneyUrl() { return url("api/single/true/check"); }
    public static String testPrivacyLuckyMoneyUrl() { return url("api/packet/privacy/check"); }
    public static String testSinglePrivacyLuckyMoneyUrl() { return url("api/single/privacy/check"); }

    /**
     * The open endpoints mirror the check ones path for path, ending in open instead of check.
     */
    public static String openHappyLuckyMoneyUrl() { return url("api/packet/happy/open"); }
    public static String openSingleHappyLuckyMoneyUrl() { return url("api/single/happy/open"); }
    public static String openPhotoLuckyMoneyUrl() { return url("api/packet/photo/open"); }
    public static String openSinglePhotoLuckyMoneyUrl() { return url("api/single/photo/open"); }
    public static String openTrueLuckyMoneyUrl() { return url("api/packet/true/open"); }
    public static String openSingleTrueLuckyMoneyUrl() { return url("api/single/true/open"); }
    public static String openPrivacyLuckyMoneyUrl() { return url("api/packet/privacy/open"); }
    public static String openSinglePrivacyLuckyMoneyUrl() { return url("api/single/privacy/open"); }
}
