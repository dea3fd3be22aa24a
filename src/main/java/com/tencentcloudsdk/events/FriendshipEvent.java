/*
 * Turns the SDK's friend-request callback into an Observable notification. Observers registered on
 * the singleton receive a NotifyCmd whose type is ADD_REQ.
 */
package com.tencentcloudsdk.events;

import com.tencent.imsdk.ext.sns.TIMFriendshipProxyListener;
import com.tencent.imsdk.ext.sns.TIMSNSChangeInfo;

import java.util.List;
import java.util.Observable;

/**
 * 好友关系事件：收到好友申请时通知观察者，数据为NotifyCmd
 */
public class FriendshipEvent extends Observable implements TIMFriendshipProxyListener {

    private static final FriendshipEvent instance = new FriendshipEvent();

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        return instance;
    }

    @Override
    public void onAddFriendReqs(List<TIMSNSChangeInfo> list) {
        // Observable.notifyObservers does nothing unless setChanged was called first.
        setChanged();
        // Only the event type is sent; the change list from the SDK is not passed on.
        notifyObservers(new NotifyCmd(NotifyType.ADD_REQ));
    }

    public enum NotifyType {
        ADD_REQ
    }

    public static class NotifyCmd {
        public final NotifyType type;

        NotifyCmd(NotifyType type) {
            this.type = type;
        }
    }
}
