// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.group;

public class TIMGroupDetailInfo {
    String groupId;
    String groupName;
    long memberNum;

    TIMGroupDetailInfo(String groupId, String groupName, long memberNum) {
        this.groupId = groupId;
        this.groupName = groupName;
        this.memberNum = memberNum;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public long getMemberNum() {
        return memberNum;
    }
}
