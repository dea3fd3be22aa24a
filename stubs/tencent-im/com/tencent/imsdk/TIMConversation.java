// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

public class TIMConversation {
    TIMConversationType type;
    String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    /** Stores the message at once (new id and time); the peer side gets it as a new message. */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        if(StandInServer.offline(cb)) {
            return;
        }
        int code = StandInServer.send(msg, StandInServer.self(), type, peer);
        if(code == 0) {
            StandInServer.value(cb, msg);
        } else {
            StandInServer.fail(cb, code, code == 20007 ? "对方已将你拉黑" : code == 10007 ? "不是群成员" : code == 6004 ? "文件不存在" : "群组不存在或已解散");
        }
    }
}
