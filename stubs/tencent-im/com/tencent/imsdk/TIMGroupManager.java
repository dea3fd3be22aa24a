// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

public class TIMGroupManager {
    static final TIMGroupManager instance = new TIMGroupManager();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    /** Asks the group owner to let you in. */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        if(StandInServer.offline(cb)) {
            return;
        }
        int code = StandInServer.apply(StandInServer.self(), groupId, reason);
        if(code == 0) {
            StandInServer.ok(cb);
        } else {
            StandInServer.fail(cb, code, code == 10013 ? "已经是群成员" : code == 10014 ? "群成员已满" : "群组不存在或已解散");
        }
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        if(StandInServer.offline(cb)) {
            return;
        }
        StandInServer.Group g = StandInServer.groups.get(groupId);
        if(g == null || !g.members.contains(StandInServer.self())) {
            StandInServer.fail(cb, 10007, "不是群成员");
        } else if(StandInServer.self().equals(g.owner)) {
            StandInServer.fail(cb, 10009, "群主不能退群");
        } else {
            StandInServer.changeMember(g, StandInServer.self(), false);
            StandInServer.ok(cb);
        }
    }
}
