// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.group;

public class TIMGroupPendencyMeta {
    long nextStartTimestamp;
    long unReadCount;

    TIMGroupPendencyMeta(long nextStartTimestamp, long unReadCount) {
        this.nextStartTimestamp = nextStartTimestamp;
        this.unReadCount = unReadCount;
    }

    /** 0 when there is no further page */
    public long getNextStartTimestamp() {
        return nextStartTimestamp;
    }

    /** unhandled requests newer than the last report */
    public long getUnReadCount() {
        return unReadCount;
    }
}
