// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.sns;

public class TIMFriendAddResponse {
    String identifier;
    TIMFriendResponseType type;
    String remark;

    public TIMFriendAddResponse(String identifier) {
        this.identifier = identifier;
    }

    public void setType(TIMFriendResponseType type) {
        this.type = type;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
