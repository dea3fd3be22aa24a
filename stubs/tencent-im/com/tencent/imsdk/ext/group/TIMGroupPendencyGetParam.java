// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyGetParam {
    long timestamp;
    long numPerPage = 10;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNumPerPage(long numPerPage) {
        this.numPerPage = numPerPage;
    }
}
