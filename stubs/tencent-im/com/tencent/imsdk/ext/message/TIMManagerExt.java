// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.message;

import com.tencent.imsdk.StandInServer;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;

import java.util.List;

public class TIMManagerExt {
    static final TIMManagerExt instance = new TIMManagerExt();

    public static TIMManagerExt getInstance() {
        return instance;
    }

    /** Conversations of the logged-in account that have messages, the latest first. */
    public List<TIMConversation> getConversationList() {
        return StandInServer.conversations();
    }

    /** Hides the conversation and its unread messages until a newer message comes. */
    public boolean deleteConversation(TIMConversationType type, String peer) {
        return StandInServer.self() != null && StandInServer.delete(TIMManager.getInstance().getConversation(type, peer));
    }
}
