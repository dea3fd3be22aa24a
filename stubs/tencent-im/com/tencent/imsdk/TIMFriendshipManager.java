// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    static final TIMFriendshipManager instance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return instance;
    }

    public void getSelfProfile(TIMValueCallBack<TIMUserProfile> cb) {
        if(!StandInServer.offline(cb)) {
            StandInServer.value(cb, StandInServer.profile(StandInServer.self()));
        }
    }

    /** Unknown accounts are left out. */
    public void getUsersProfile(List<String> identifiers, TIMValueCallBack<List<TIMUserProfile>> cb) {
        if(StandInServer.offline(cb)) {
            return;
        }
        List<TIMUserProfile> profiles = new ArrayList<>();
        for(String id : identifiers) {
            if(StandInServer.profile(id) != null) {
                profiles.add(StandInServer.profile(id));
            }
        }
        if(profiles.isEmpty()) {
            StandInServer.fail(cb, 6011, "帐号不存在");
        } else {
            StandInServer.value(cb, profiles);
        }
    }
}
