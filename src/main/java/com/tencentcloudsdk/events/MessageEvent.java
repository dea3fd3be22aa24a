/*
 * Turns SDK message batches into one Observable notification per message, sent to observers of the
 * singleton with the TIMMessage as the argument. onNewMessage is public, so other code can push a
 * message, or null, through the same path.
 */
package com.tencentcloudsdk.events;

import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 新消息事件：SDK收到的消息逐条通知观察者，数据为TIMMessage（或null）
 */
public class MessageEvent extends Observable implements TIMMessageListener {

    private static final MessageEvent instance = new MessageEvent();

    private MessageEvent() {
    }

    public static MessageEvent getInstance() {
        return instance;
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        // A batch of three messages produces three separate notifications, in list order.
        for (TIMMessage message : list) {
            onNewMessage(message);
        }
        return false;
    }

    public void onNewMessage(TIMMessage message) {
        // Required before each notifyObservers, or the Observable skips notifying.
        setChanged();
        notifyObservers(message);
    }
}
