// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.StandInServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.List;

public class TIMConversationExt {
    TIMConversation conversation;

    public TIMConversationExt(TIMConversation conversation) {
        this.conversation = conversation;
    }

    /** count messages older than lastMsg (null: the newest), newest first. */
    public void getMessage(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        if(!StandInServer.offline(cb)) {
            StandInServer.value(cb, StandInServer.history(conversation, count, lastMsg, false));
        }
    }

    /** count messages newer than lastMsg (null: from the oldest), oldest first. */
    public void getMessageForward(int count, TIMMessage lastMsg, TIMValueCallBack<List<TIMMessage>> cb) {
        if(!StandInServer.offline(cb)) {
            StandInServer.value(cb, StandInServer.history(conversation, count, lastMsg, true));
        }
    }

    /** Marks the messages up to lastMsg (null: all) as read. */
    public void setReadMessage(TIMMessage lastMsg, TIMCallBack cb) {
        if(!StandInServer.offline(cb)) {
            StandInServer.setRead(conversation, lastMsg);
            StandInServer.ok(cb);
        }
    }

    public long getUnreadMessageNum() {
        return StandInServer.unread(conversation);
    }

    /** The newest count messages, newest first. */
    public List<TIMMessage> getLastMsgs(long count) {
        return StandInServer.history(conversation, (int) count, null, false);
    }
}
