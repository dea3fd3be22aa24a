// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.sns;

public class TIMFriendPendencyMeta {
    long timestamp;
    long numPerPage = 10;
    long unReadCnt;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setNumPerPage(long numPerPage) {
        this.numPerPage = numPerPage;
    }

    /** In an answer: where the next page starts, 0 when there is none. */
    public long getTimestamp() {
        return timestamp;
    }

    public long getUnReadCnt() {
        return unReadCnt;
    }
}
