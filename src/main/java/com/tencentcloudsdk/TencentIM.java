/*
 * Wires Tencent Cloud IM SDK callbacks into the app. New messages, conversation refreshes and
 * friend requests go to the Observable singletons in the events package. Forced-offline and
 * ticket-expiry notices go to UserOffLineListener, and offline push notifications go to
 * MessageChangeListener. The listener fields are read at callback time, so they can be set before
 * or after init, and a null field just drops that notice.
 */
package com.tencentcloudsdk;

import android.text.TextUtils;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencentcloudsdk.events.FriendshipEvent;
import com.tencentcloudsdk.events.MessageEvent;
import com.tencentcloudsdk.events.RefreshEvent;

/**
 * 腾讯云IM的接入：把SDK的通知转给事件和下面两个监听器
 */
public class TencentIM {
    /**
     * Guards init so the SDK listeners are registered once per process.
     */
    private static boolean inited = false;
    private static UserOffLineListener userOffLineListener;
    private static MessageChangeListener messageChangeListener;

    public interface UserOffLineListener {
        //帐号在其他地方登录
        void onForceOffline();

        //票据过期
        void onUserSigExpired();
    }

    public interface MessageChangeListener {
        //离线推送的通知，处理了返回true
        boolean hasMessage(TIMOfflinePushNotification offlinePushNotification);
    }

    /**
     * Replaces any earlier listener; passing null stops forced-offline and expiry notices.
     */
    public static void setUserOffLineListener(UserOffLineListener listener) {
        userOffLineListener = listener;
    }

    public static void setMessageChangeListener(MessageChangeListener listener) {
        messageChangeListener = listener;
    }

    public static boolean isUserLogin() {
        // TextUtils.isEmpty treats both null and "" as not logged in.
        return !TextUtils.isEmpty(TIMManager.getInstance().getLoginUser());
    }

    /**
     * 只做一次：SDK的新消息、刷新、好友申请、下线和离线推送通知转给事件和监听器
     */
    public static void init() {
        // A repeat call returns at once, so listeners are not registered twice.
        if (inited) {
            return;
        }
        inited = true;
        // Observers subscribe to these singletons, not to the SDK, so they work whenever init has
        // run.
        TIMManager.getInstance().addMessageListener(MessageEvent.getInstance());
        TIMManager.getInstance().setRefreshListener(RefreshEvent.getInstance());
        TIMManager.getInstance().setFriendshipProxyListener(FriendshipEvent.getInstance());
        TIMManager.getInstance().setUserStatusListener(new TIMUserStatusListener() {
            @Override
            public void onForceOffline() {
                if (userOffLineListener != null) {
                    userOffLineListener.onForceOffline();
                }
            }

            @Override
            public void onUserSigExpired() {
                if (userOffLineListener != null) {
                    userOffLineListener.onUserSigExpired();
                }
            }
        });
        TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
            @Override
            public void handleNotification(TIMOfflinePushNotification notification) {
                if (messageChangeListener != null) {
                    // The boolean that hasMessage returns is not used here.
                    messageChangeListener.hasMessage(notification);
                }
            }
        });
    }
}
