// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.sns;

import com.tencent.imsdk.TIMUserProfile;

public class TIMFriendPendencyItem {
    TIMUserProfile other;
    String wording;
    long addTime;

    TIMFriendPendencyItem(TIMUserProfile other, String wording, long addTime) {
        this.other = other;
        this.wording = wording;
        this.addTime = addTime;
    }

    /** The other side of the request. */
    public String getIdentifier() {
        return other.getIdentifier();
    }

    public String getNickname() {
        return other.getNickName();
    }

    public String getFaceUrl() {
        return other.getFaceUrl();
    }

    public String getAddWording() {
        return wording;
    }

    public long getAddTime() {
        return addTime;
    }
}
