// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.group;

import com.tencent.imsdk.StandInServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupReceiveMessageOpt;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class TIMGroupManagerExt {
    static final TIMGroupManagerExt instance = new TIMGroupManagerExt();

    public static TIMGroupManagerExt getInstance() {
        return instance;
    }

    /** Unknown and dismissed groups are left out. */
    public void getGroupPublicInfo(List<String> groupIds, TIMValueCallBack<List<TIMGroupDetailInfo>> cb) {
        if(StandInServer.offline(cb)) {
            return;
        }
        List<TIMGroupDetailInfo> infos = new ArrayList<>();
        for(String id : groupIds) {
            StandInServer.Group g = StandInServer.groups.get(id);
            if(g != null && !g.dismissed) {
                infos.add(new TIMGroupDetailInfo(g.id, g.name, g.members.size()));
            }
        }
        if(infos.isEmpty()) {
            StandInServer.fail(cb, 10010, "群组不存在或已解散");
        } else {
            StandInServer.value(cb, infos);
        }
    }

    /**
     * Applications to the groups you own and invitations to you, newest first, from the param's timestamp (0: the
     * newest) back; 6003 when there are none at all.
     */
    public void getGroupPendencyList(TIMGroupPendencyGetParam param, TIMValueCallBack<TIMGroupPendencyListGetSucc> cb) {
        if(StandInServer.offline(cb)) {
            return;
        }
        String self = StandInServer.self();
        List<TIMGroupPendencyItem> mine = new ArrayList<>();
        long unread = 0;
        for(int i = StandInServer.reqs.size() - 1; i >= 0; i--) {
            StandInServer.Req r = StandInServer.reqs.get(i);
            if(r.group == null || StandInServer.groups.get(r.group) == null) {
                continue;
            }
            TIMGroupPendencyItem item = new TIMGroupPendencyItem(r);
            if(self.equals(item.getToUser())) {
                if(r.handler == null && r.addTime > StandInServer.reported("g/" + self)) {
                    unread++;
                }
                if(param.timestamp == 0 || r.addTime <= param.timestamp) {
                    mine.add(item);
                }
            }
        }
        if(param.timestamp == 0 && mine.isEmpty()) {
            StandInServer.fail(cb, 6003, "没有群未决信息");
            return;
        }
        List<TIMGroupPendencyItem> page = new ArrayList<>(mine.subList(0, (int) Math.min(param.numPerPage, mine.size())));
        long next = mine.size() > page.size() ? page.get(page.size() - 1).getAddTime() - 1 : 0;
        StandInServer.value(cb, new TIMGroupPendencyListGetSucc(page, new TIMGroupPendencyMeta(next, unread)));
    }

    /** Requests up to timestamp count as read. */
    public void reportGroupPendency(long timestamp, TIMCallBack cb) {
        if(!StandInServer.offline(cb)) {
            StandInServer.reported.put("g/" + StandInServer.self(), timestamp);
            StandInServer.ok(cb);
        }
    }

    /** Each account that isn't a member gets an invitation to accept. */
    public void inviteGroupMember(String groupId, List<String> identifiers, TIMValueCallBack<List<TIMGroupMemberResult>> cb) {
        StandInServer.Group g = StandInServer.groups.get(groupId);
        int code = check(g);
        if(code != 0) {
            StandInServer.fail(cb, code, desc(code));
            return;
        }
        List<TIMGroupMemberResult> results = new ArrayList<>();
        for(String id : identifiers) {
            if(StandInServer.profile(id) != null && !g.members.contains(id)) {
                StandInServer.newReq(groupId, StandInServer.self(), id, true, "");
            }
            // Every result added here is empty, whatever happened to the account, whereas the
            // SDK's member results report each account's identifier and outcome.
            results.add(new TIMGroupMemberResult());
        }
        StandInServer.value(cb, results);
    }

    public void getSelfInfo(String groupId, TIMValueCallBack<TIMGroupSelfInfo> cb) {
        StandInServer.Group g = StandInServer.groups.get(groupId);
        int code = check(g);
        if(code != 0) {
            StandInServer.fail(cb, code, desc(code));
        } else {
            StandInServer.value(cb, new TIMGroupSelfInfo(g.opt(StandInServer.self())));
        }
    }

    public void modifyReceiveMessageOpt(String groupId, TIMGroupReceiveMessageOpt opt, TIMCallBack cb) {
        StandInServer.Group g = StandInServer.groups.get(groupId);
        int code = check(g);
        if(code != 0) {
            StandInServer.fail(cb, code, desc(code));
        } else {
            g.opts.put(StandInServer.self(), opt);
            StandInServer.ok(cb);
        }
    }

    // 0 when you are in the group, else the error code
    static int check(StandInServer.Group g) {
        if(StandInServer.self() == null) {
            return 6014;
        }
        if(g == null || g.dismissed) {
            return 10010;
        }
        return g.members.contains(StandInServer.self()) ? 0 : 10007;
    }

    static String desc(int code) {
        return code == 6014 ? "未登录" : code == 10010 ? "群组不存在或已解散" : "不是群成员";
    }
}
