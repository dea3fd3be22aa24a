/*
 * Turns both SDK refresh callbacks into one argument-free notification to the observers of the
 * singleton.
 */
package com.tencentcloudsdk.events;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMRefreshListener;

import java.util.List;
import java.util.Observable;

/**
 * 会话刷新事件：SDK同步完会话后通知观察者
 */
public class RefreshEvent extends Observable implements TIMRefreshListener {

    private static final RefreshEvent instance = new RefreshEvent();

    private RefreshEvent() {
    }

    public static RefreshEvent getInstance() {
        return instance;
    }

    @Override
    public void onRefresh() {
        setChanged();
        // With no argument, observers receive null as the update data.
        notifyObservers();
    }

    @Override
    public void onRefreshConversation(List<TIMConversation> list) {
        // The conversation list is dropped; observers get the same notice as a full refresh.
        onRefresh();
    }
}
