// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.StandInServer;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TIMFriendshipManagerExt {
    static final TIMFriendshipManagerExt instance = new TIMFriendshipManagerExt();

    public static TIMFriendshipManagerExt getInstance() {
        return instance;
    }

    public void getFriendList(TIMValueCallBack<List<TIMUserProfile>> cb) {
        if(StandInServer.offline(cb)) {
            return;
        }
        List<TIMUserProfile> list = new ArrayList<>();
        Map<String, String> mine = StandInServer.friends.get(StandInServer.self());
        if(mine != null) {
            for(String id : mine.keySet()) {
                list.add(StandInServer.profile(id));
            }
        }
        StandInServer.value(cb, list);
    }

    /** Blacklisting also ends the friendship. */
    public void addBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if(StandInServer.offline(cb)) {
            return;
        }
        List<TIMFriendResult> list = new ArrayList<>();
        for(String id : identifiers) {
            StandInServer.blacklist(StandInServer.self()).add(id);
            StandInServer.unfriend(StandInServer.self(), id);
            // The results here are empty, whereas the SDK's friend results carry each identifier
            // and its status.
            list.add(new TIMFriendResult());
        }
        StandInServer.value(cb, list);
    }

    public void delBlackList(List<String> identifiers, TIMValueCallBack<List<TIMFriendResult>> cb) {
        if(StandInServer.offline(cb)) {
            return;
        }
        List<TIMFriendResult> list = new ArrayList<>();
        for(String id : identifiers) {
            StandInServer.blacklist(StandInServer.self()).remove(id);
            list.add(new TIMFriendResult());
        }
        StandInServer.value(cb, list);
    }

    public void getBlackList(TIMValueCallBack<List<String>> cb) {
        if(!StandInServer.offline(cb)) {
            StandInServer.value(cb, new ArrayList<>(StandInServer.blacklist(StandInServer.self())));
        }
    }

    /**
     * Friend requests to you, newest first: from meta's timestamp (0: the newest) back, numPerPage of them. The
     * answer's meta has the next page's timestamp (0: no more) and the count not yet reported.
     */
    public void getPendencyFromServer(TIMFriendPendencyMeta meta, TIMPendencyGetType type, TIMValueCallBack<TIMGetFriendPendencyListSucc> cb) {
        // The type argument is never read: this stub always lists the requests sent to you,
        // whereas the SDK can also list the ones you sent.
        if(StandInServer.offline(cb)) {
            return;
        }
        String self = StandInServer.self();
        List<StandInServer.Req> mine = new ArrayList<>();
        TIMFriendPendencyMeta answer = new TIMFriendPendencyMeta();
        for(int i = StandInServer.reqs.size() - 1; i >= 0; i--) {
            StandInServer.Req r = StandInServer.reqs.get(i);
            if(r.group == null && self.equals(r.to)) {
                if(r.addTime > StandInServer.reported("f/" + self)) {
                    answer.unReadCnt++;
                }
                if(meta.timestamp == 0 || r.addTime <= meta.timestamp) {
                    mine.add(r);
                }
            }
        }
        List<TIMFriendPendencyItem> items = new ArrayList<>();
        for(StandInServer.Req r : mine.subList(0, (int) Math.min(meta.numPerPage, mine.size()))) {
            items.add(new TIMFriendPendencyItem(StandInServer.profile(r.from), r.wording, r.addTime));
        }
        answer.timestamp = mine.size() > items.size() ? items.get(items.size() - 1).addTime - 1 : 0;
        StandInServer.value(cb, new TIMGetFriendPendencyListSucc(answer, items));
    }

    /** Requests up to timestamp count as read. */
    public void pendencyReport(long timestamp, TIMCallBack cb) {
        if(!StandInServer.offline(cb)) {
            StandInServer.reported.put("f/" + StandInServer.self(), timestamp);
            StandInServer.ok(cb);
        }
    }

    /** Accepting a request makes the pair friends. */
    public void addFriendResponse(TIMFriendAddResponse response, TIMValueCallBack<TIMFriendResult> cb) {
        if(StandInServer.offline(cb)) {
            return;
        }
        String self = StandInServer.self();
        for(StandInServer.Req r : StandInServer.reqs) {
            // The response's type is never read, so any response here makes the pair friends,
            // whereas the SDK can also reject a request.
            if(r.group == null && r.from.equals(response.identifier) && r.to.equals(self)) {
                StandInServer.reqs.remove(r);
                StandInServer.befriend(self, response.identifier, response.remark);
                StandInServer.value(cb, new TIMFriendResult());
                return;
            }
        }
        StandInServer.fail(cb, 30001, "没有该好友申请");
    }
}
