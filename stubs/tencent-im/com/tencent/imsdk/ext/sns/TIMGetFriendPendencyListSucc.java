// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.sns;

import java.util.List;

public class TIMGetFriendPendencyListSucc {
    TIMFriendPendencyMeta meta;
    List<TIMFriendPendencyItem> items;

    TIMGetFriendPendencyListSucc(TIMFriendPendencyMeta meta, List<TIMFriendPendencyItem> items) {
        this.meta = meta;
        this.items = items;
    }

    public TIMFriendPendencyMeta getMeta() {
        return meta;
    }

    public List<TIMFriendPendencyItem> getItems() {
        return items;
    }
}
