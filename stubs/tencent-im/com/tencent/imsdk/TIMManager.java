// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;

import java.util.ArrayList;

public class TIMManager {
    static final TIMManager instance = new TIMManager();
    ArrayList<TIMMessageListener> messageListeners = new ArrayList<>();
    TIMUserStatusListener statusListener;
    TIMRefreshListener refreshListener;
    TIMFriendshipProxyListener friendshipListener;
    TIMOfflinePushListener offlinePushListener;

    public static TIMManager getInstance() {
        return instance;
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        int code = StandInServer.login(identifier, userSig);
        if(code != 0) {
            StandInServer.fail(cb, code, code == 70001 ? "userSig已过期" : "userSig无效");
            return;
        }
        StandInServer.ok(cb);
        StandInServer.post(new Runnable() {
            @Override
            public void run() {
                if(refreshListener != null && StandInServer.self() != null) {
                    refreshListener.onRefreshConversation(StandInServer.conversations());
                    refreshListener.onRefresh();
                }
            }
        });
    }

    public void logout(TIMCallBack cb) {
        StandInServer.loginUser = null;
        StandInServer.pushUser = null;
        StandInServer.ok(cb);
    }

    /** null when nobody is logged in */
    public String getLoginUser() {
        return StandInServer.loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        statusListener = listener;
    }

    public void setRefreshListener(TIMRefreshListener listener) {
        refreshListener = listener;
    }

    public void setFriendshipProxyListener(TIMFriendshipProxyListener listener) {
        friendshipListener = listener;
    }

    public void setOfflinePushListener(TIMOfflinePushListener listener) {
        offlinePushListener = listener;
    }
}
