// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.StandInServer;
import com.tencent.imsdk.TIMCallBack;

public class TIMGroupPendencyItem {
    StandInServer.Req req;

    TIMGroupPendencyItem(StandInServer.Req req) {
        this.req = req;
    }

    public String getFromUser() {
        return req.from;
    }

    /** the invitee, or for an application the group owner */
    public String getToUser() {
        return req.invite ? req.to : StandInServer.groups.get(req.group).owner;
    }

    public String getGroupId() {
        return req.group;
    }

    public TIMGroupPendencyGetType getPendencyType() {
        return req.invite ? TIMGroupPendencyGetType.INVITED_BY_OTHER : TIMGroupPendencyGetType.APPLY_BY_SELF;
    }

    public TIMGroupPendencyHandledStatus getHandledStatus() {
        if(req.handler == null) {
            return TIMGroupPendencyHandledStatus.NOT_HANDLED;
        }
        return req.handler.equals(StandInServer.self()) ? TIMGroupPendencyHandledStatus.HANDLED_BY_SELF : TIMGroupPendencyHandledStatus.HANDLED_BY_OTHER;
    }

    public TIMGroupPendencyOperationType getOperationType() {
        return req.accepted ? TIMGroupPendencyOperationType.ACCEPT : TIMGroupPendencyOperationType.REFUSE;
    }

    public String getRequestMsg() {
        return req.wording;
    }

    public long getAddTime() {
        return req.addTime;
    }

    /** The applicant or the invitee enters the group. */
    public void accept(String msg, TIMCallBack cb) {
        // The msg argument is ignored here, whereas the SDK passes it along as the handling
        // message.
        handle(true, cb);
    }

    /**
     * The msg argument is ignored here as well, unlike in the SDK.
     */
    public void refuse(String msg, TIMCallBack cb) {
        handle(false, cb);
    }

    void handle(boolean accept, TIMCallBack cb) {
        if(StandInServer.offline(cb)) {
            return;
        }
        StandInServer.Group g = StandInServer.groups.get(req.group);
        String joiner = req.invite ? req.to : req.from;
        if(g == null || g.dismissed) {
            StandInServer.fail(cb, 10010, "群组已解散");
        } else if(!StandInServer.self().equals(getToUser())) {
            StandInServer.fail(cb, 10007, "没有权限");
        } else if(req.handler != null) {
            StandInServer.fail(cb, 10024, "该请求已经被处理");
        } else if(accept && !g.members.contains(joiner) && g.members.size() >= g.max) {
            StandInServer.fail(cb, 10014, "群成员已满");
        } else {
            req.handler = StandInServer.self();
            req.accepted = accept;
            if(accept) {
                StandInServer.changeMember(g, joiner, true);
            }
            StandInServer.ok(cb);
        }
    }
}
