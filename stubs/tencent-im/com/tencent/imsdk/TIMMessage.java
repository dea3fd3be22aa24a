// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

import java.util.ArrayList;

public class TIMMessage {
    ArrayList<TIMElem> elems = new ArrayList<>();
    TIMMessageOfflinePushSettings pushSettings;
    // set when sent or delivered: seq orders a conversation, to = receiver or group id
    long seq;
    String msgId;
    String sender;
    TIMConversationType type;
    String to;
    long time;

    public int addElement(TIMElem elem) {
        elems.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public long getElementCount() {
        return elems.size();
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender != null && sender.equals(StandInServer.loginUser);
    }

    public TIMUserProfile getSenderProfile() {
        return StandInServer.profile(sender);
    }

    public long timestamp() {
        return time;
    }

    /** The conversation as the logged-in user sees it. */
    public TIMConversation getConversation() {
        if(type == null) {
            return null;
        }
        return new TIMConversation(type, type == TIMConversationType.Group || isSelf() ? to : sender);
    }

    public void setOfflinePushSettings(TIMMessageOfflinePushSettings settings) {
        pushSettings = settings;
    }

    public TIMMessageOfflinePushSettings getOfflinePushSettings() {
        return pushSettings;
    }
}
