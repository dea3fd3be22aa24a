/*
 * JavaScript-facing module named NativeManager that ties the React Native side to the app's native
 * services. updateToken stores credentials and starts APPOnlineController.
 * updatePersonInfoSuccessWithInfo stores the signature and user object, then initializes
 * IMController and logs into it. logout undoes the IM session, WEIXIN authorization,
 * timing-package state and notifications. Sharing and WEIXIN login go through the Umeng share SDK
 * and report back through on-screen tips, a callback or both, while many IM queries pass straight
 * to IMController with the caller's callback or promise.
 */
package com.model.youqu.react_native_modules;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.model.youqu.R;
import com.model.youqu.controllers.APPOnlineController;
import com.model.youqu.controllers.IMController;
import com.model.youqu.controllers.SplashController;
import com.model.youqu.controllers.TimingPackageTipController;
import com.model.youqu.controllers.UserInfoSaver;
import com.model.youqu.models.GetUserInfoResult;
import com.model.youqu.models.GetUserInfoResultFromRN;
import com.model.youqu.models.UserObject;
import com.model.youqu.utils.FastJsonUtil;
import com.model.youqu.utils.NotificationUtil;
import com.model.youqu.utils.ParamUtil;
import com.model.youqu.views.CustomProgressDialog;
import com.model.youqu.views.TipsView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.HashMap;
import java.util.Map;

import module.imageselect.ImagesPreviewActivity;

public class NativeManager extends ReactContextBaseJavaModule {

    public NativeManager(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "NativeManager";
    }

    final String TAG = "NativeManager";

    /**
     * React Native reads these when the module is exposed, so JavaScript sees them as version,
     * app_Version and deviceId, with values taken from ParamUtil at that moment rather than per
     * call.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("version", ParamUtil.getVersionCode(getReactApplicationContext()));
        constants.put("app_Version", ParamUtil.getVersion(getReactApplicationContext()));
        constants.put("deviceId", ParamUtil.getUDID(getReactApplicationContext()));
        return constants;
    }

    @ReactMethod
    public void updateToken(ReadableMap info) {
        // The token and the last account and password are both saved before
        // APPOnlineController.start() runs. The map is expected to hold the keys token, account
        // and password.
        UserInfoSaver.saveToken(getReactApplicationContext(), info.getString("token"));
        UserInfoSaver.saveLastAccountAndPassword(getReactApplicationContext(), info.getString("account"), info.getString("password"));

        APPOnlineController.start();
    }

    /**
     * Completes native login after JavaScript has fetched the user info. The info is parsed and
     * saved, then the IM SDK is initialized and logged in with the user's mobile number and
     * signature. IMController settles the callback.
     */
    @ReactMethod
    public void updatePersonInfoSuccessWithInfo(ReadableMap info, Callback callback) {
        try {
            // The ReadableMap's toString text is parsed as JSON into GetUserInfoResultFromRN,
            // whose getNativeMap yields the result holding meta and data.
            String reactNativeJson = info.toString();
            GetUserInfoResultFromRN result = FastJsonUtil.fromJson(reactNativeJson, GetUserInfoResultFromRN.class);
            GetUserInfoResult nativeResult = result.getNativeMap();
            String sig = nativeResult.getMeta().getSig();
            UserObject userObject = nativeResult.getData();
            UserInfoSaver.saveSig(getReactApplicationContext(), sig);
            UserInfoSaver.saveUserObject(getReactApplicationContext(), userObject);

            // init must come before login. The signature and user object were saved just above, so
            // they stay stored even if login does not succeed.
            IMController.init(getReactApplicationContext().getApplicationContext());
            IMController.login(userObject.getMobile(), sig, callback);

            TimingPackageTipController.updateTimingPackageInfo();
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke("登录失败");
        }

    }

    /**
     * Tears down the session in this order: IM, WEIXIN authorization, timing package, then
     * notifications. cleanWeiXinAuth swallows its own errors, so a failure there does not stop the
     * last two steps.
     */
    @ReactMethod
    public void logout() {
        IMController.logout();
        cleanWeiXinAuth();
        TimingPackageTipController.clean();
        NotificationUtil.cleanNotification(getReactApplicationContext());
    }

    /**
     * Deletes the stored WEIXIN authorization for the current activity. Every listener method is
     * empty, so the outcome is not reported, and any thrown exception is printed and dropped.
     */
    protected void cleanWeiXinAuth() {
        try {
            UMShareAPI.get(getReactApplicationContext()).deleteOauth(getCurrentActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {

                @Override
                public void onStart(SHARE_MEDIA share_media) {
                }

                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                }

                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both group receive-setting calls delegate to IMController, which settles the promise;
     * valueChange is passed through unchanged.
     */
    @ReactMethod
    public void getGroupRectiveMessageTypeWithGroupId(final String groupId, Promise promise) {
        IMController.checkGroupMessageReceiveState(groupId, promise);
    }

    @ReactMethod
    public void ChangeGroupRectiveMessageTypeWithGroupId(String groupId, int valueChange, Promise promise) {
        IMController.changeGroupMessageReceiveSwitch(groupId, valueChange, promise);
    }

    /**
     * Asks the share SDK for the WEIXIN user profile and answers in error-first form. Success
     * calls callback(null, profile), while error or cancel sends a single message string, so each
     * outcome makes one invoke.
     */
    @ReactMethod
    public void loginWechat(final Callback callback) {
        UMShareAPI.get(getReactApplicationContext()).getPlatformInfo(getReactApplicationContext().getCurrentActivity(), SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // Keys are renamed for JavaScript: name becomes nickname and gender becomes
                // unionGender. A key missing from data is stored as null.
                WritableMap map = new WritableNativeMap();
                map.putString("uid", data.get("uid"));
                map.putString("openid", data.get("openid"));
                map.putString("unionid", data.get("unionid"));
                map.putString("nickname", data.get("name"));
                map.putString("iconurl", data.get("iconurl"));
                map.putString("unionGender", data.get("gender"));
                callback.invoke(null, map);
                // The authorization is deleted right after the profile is handed over, the same
                // step that logout performs.
                cleanWeiXinAuth();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                callback.invoke("授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                callback.invoke("授权取消");
            }
        });
    }

    /**
     * Shares the fixed app page link directly to one platform chosen by idx, with the launcher
     * icon as the thumbnail. It reports only through on-screen tips, never to JavaScript.
     */
    @ReactMethod
    public void share(Integer idx, String title, String description) {
        //创建分享内容对象
        UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.model.youqu");//跳转链接
        web.setTitle(title);//标题
        web.setDescription(description);//描述
        web.setThumb(new UMImage(getReactApplicationContext(), R.mipmap.ic_launcher));  //缩略图


        ShareAction shareAction = new ShareAction(getCurrentActivity());
        // idx maps 1 to WEIXIN, 2 to WEIXIN_CIRCLE, 3 to QQ, 4 to QZONE and 0 to SINA; any other
        // value sets no platform.
        if (idx == 1) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
        } else if (idx == 2) {
            shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (idx == 3) {
            shareAction.setPlatform(SHARE_MEDIA.QQ);
        } else if (idx == 4) {
            shareAction.setPlatform(SHARE_MEDIA.QZONE);
        } else if (idx == 0) {
            shareAction.setPlatform(SHARE_MEDIA.SINA);
        }


        shareAction.withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        TipsView.showTip(getCurrentActivity(), "分享成功");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // An error whose message contains the 2008 error-code marker gets the
                        // message asking the user to install the app and retry; every other error
                        // gets the generic failure tip.
                        if (throwable.getMessage().contains("错误码：2008")) {
                            TipsView.showError(getCurrentActivity(), "您的手机没有安装该应用，请安装后重试");
                        } else {
                            TipsView.showError(getCurrentActivity(), "分享失败");
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        TipsView.showError(getCurrentActivity(), "分享取消");
                    }
                })
                .share();

    }

    /**
     * Opens a share board offering five platforms with the same fixed link and icon. It shows a
     * tip for each outcome and also tells JavaScript: callback() with no argument on success, or a
     * message string on error or cancel. Nothing happens without a current activity.
     */
    @ReactMethod
    public void showShareViewTitle(String title, String content, final Callback callback) {
        if (getCurrentActivity() != null) {
            //创建分享内容对象
            UMWeb web = new UMWeb("http://a.app.qq.com/o/simple.jsp?pkgname=com.model.youqu");//跳转链接
            web.setTitle(title);//标题
            web.setDescription(content);//描述
            web.setThumb(new UMImage(getReactApplicationContext(), R.mipmap.ic_launcher));  //缩略图

            // The board's heading is always the red-packet invitation text, whatever the title
            // argument is; title only labels the shared web page.
            ShareBoardConfig config = new ShareBoardConfig();
            config.setTitleText("邀请好友抢红包");
            new ShareAction(getReactApplicationContext().getCurrentActivity())
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            TipsView.showTip(getCurrentActivity(), "分享成功");
                            callback.invoke();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            if (throwable.getMessage().contains("错误码：2008")) {
                                TipsView.showError(getCurrentActivity(), "您的手机没有安装该应用，请安装后重试");
                            } else {
                                TipsView.showError(getCurrentActivity(), "分享失败");
                            }
                            callback.invoke("分享失败");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            TipsView.showError(getCurrentActivity(), "分享取消");
                            callback.invoke("分享取消");
                        }
                    })
                    .open(config);
        }
    }

    /**
     * React methods run off the UI thread, so the loading dialog is shown through runOnUiThread.
     * The current activity is read again inside the runnable.
     */
    @ReactMethod
    public void showHUD() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomProgressDialog.showLoading(getCurrentActivity());
                }
            });
        }
    }

    /**
     * Closes the loading dialog on the UI thread; it still does nothing if there is no current
     * activity.
     */
    @ReactMethod
    public void hideHUD() {
        if (getCurrentActivity() != null) {
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomProgressDialog.closeLoading();
                }
            });
        }
    }

    /**
     * This method and the query methods below pass the callback or promise straight to
     * IMController, which decides the result and when it is settled.
     */
    @ReactMethod
    public void getMessageMainData(Callback callback) {
        IMController.getConversationListInfoJSONForRN(callback);
    }

    @ReactMethod
    public void getMyNotUnReadCount(Callback callback) {
        IMController.getMyNotUnReadCount(callback);
    }

    @ReactMethod
    public void getFriendList(Callback callback) {
        IMController.getFriendsList(callback);
    }

    @ReactMethod
    public void getUnMessageCount(Callback callback) {
        IMController.getUnReadMessageCount(callback);
    }

    @ReactMethod
    public void deleteConversationisGroup(String isGroup, String conversationId) {
        // Only the exact string "1" makes isGroupChat true; any other value, including null,
        // passes false.
        boolean isGroupChat = "1".equals(isGroup);
        IMController.deleteConversation(isGroupChat, conversationId);
    }

    @ReactMethod
    public void checkIsFriend(String phone, Promise promise) {
        IMController.checkIsFriends(phone, promise);
    }

    @ReactMethod
    public void InviteToGroup(String groupId, ReadableArray personIds, Promise promise) {
        IMController.inviteFriendsToGroup(groupId, personIds, promise);
    }

    @ReactMethod
    public void ApplyToGroup(String groupId, String remark, Promise promise) {
        IMController.applyToGroup(groupId, remark, promise);
    }

    @ReactMethod
    public void hideLaunchImage() {
        SplashController.closeSplash();
    }

    /**
     * Records a custom analytics event whose id is the string from JavaScript; the event is
     * skipped when there is no current activity.
     */
    @ReactMethod
    public void MobClickEvent(String buriedFunc) {
        if (getCurrentActivity() != null) {
            MobclickAgent.onEvent(getCurrentActivity(), buriedFunc);
        }
    }

    /**
     * Copies the JavaScript array into a String[] and opens the preview at index, which defaults
     * to 0 when JavaScript passes null. For example, ["a", "b"] with no index opens the preview at
     * "a".
     */
    @ReactMethod
    public void presentImageBrowser(ReadableArray imageUrls, Integer index) {
        int length = imageUrls.size();
        String[] urls = new String[length];
        for (int i = 0; i < length; i++) {
            urls[i] = imageUrls.getString(i);
        }
        if (index == null) {
            index = 0;
        }
        ImagesPreviewActivity.showImagesPreview(getCurrentActivity(), urls, index);
    }

    /**
     * Saves the push preference first, then enables or disables push delivery to match. Both
     * result callbacks are empty, so JavaScript gets no result either way. Nothing happens without
     * a current activity.
     */
    @ReactMethod
    public void TurnNotifiction(Boolean isOn) {
        if (getCurrentActivity() != null) {
            UserInfoSaver.setPushOpen(getCurrentActivity(), isOn);
            if (isOn) {
                PushAgent.getInstance(getCurrentActivity()).enable(new IUmengCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(String s, String s1) {

                    }
                });
            } else {
                PushAgent.getInstance(getCurrentActivity()).disable(new IUmengCallback() {
                    @Override
                    public void onSuccess() {
                    }

                    @Override
                    public void onFailure(String s, String s1) {

                    }
                });
            }
        }
    }

    /**
     * The three blacklist methods pass the username to IMController, which settles the promise.
     */
    @ReactMethod
    public void checkIsInBlackList(String username, Promise promise) {
        IMController.checkIsInBlackList(username, promise);
    }

    @ReactMethod
    public void DelBlackList(String username, Promise promise) {
        IMController.removeFromBlackList(username, promise);
    }

    @ReactMethod
    public void addBlackList(String username, Promise promise) {
        IMController.addToBlackList(username, promise);
    }

    /**
     * ACTION_DIAL opens the dialer with "tel:" plus the number filled in and does not place the
     * call. Any exception, such as no current activity or no app to handle the intent, is printed
     * and ignored.
     */
    @ReactMethod
    public void callup(String phone) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getReactApplicationContext().getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like showShareViewTitle, with four differences: the link and icon come from the
     * caller, the board offers only WEIXIN and WEIXIN_CIRCLE, the board is headed by the share
     * title, and there are no on-screen tips. Every outcome goes only to the callback, with no
     * argument on success or a message string otherwise.
     */
    @ReactMethod
    public void showWeChatShareViewTitle(String title, String content, String linkurl, String icon, final Callback callback) {
        if (getCurrentActivity() != null) {
            //创建分享内容对象
            UMWeb web = new UMWeb(linkurl);//跳转链接
            web.setTitle(title);//标题
            web.setDescription(content);//描述
            // An empty or null icon falls back to the launcher icon; otherwise the string is
            // handed to UMImage as the image source.
            if (TextUtils.isEmpty(icon)) {
                web.setThumb(new UMImage(getReactApplicationContext(), R.mipmap.ic_launcher));
            } else {
                web.setThumb(new UMImage(getReactApplicationContext(), icon));  //缩略图
            }

            ShareBoardConfig config = new ShareBoardConfig();
            config.setTitleText(title);
            new ShareAction(getCurrentActivity())
                    .withMedia(web)
                    .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                    .setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            callback.invoke();
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // Uses the same 2008-marker check as the other share methods, but
                            // sends the message to the callback instead of showing a tip.
                            if (throwable.getMessage().contains("错误码：2008")) {
                                callback.invoke("您的手机没有安装该应用，请安装后重试");
                            } else {
                                callback.invoke("分享失败");
                            }
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            callback.invoke("分享取消");
                        }
                    })
                    .open(config);
        }
    }

}
