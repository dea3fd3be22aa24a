// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk.ext.group;

import java.util.List;

public class TIMGroupPendencyListGetSucc {
    List<TIMGroupPendencyItem> pendencies;
    TIMGroupPendencyMeta meta;

    TIMGroupPendencyListGetSucc(List<TIMGroupPendencyItem> pendencies, TIMGroupPendencyMeta meta) {
        this.pendencies = pendencies;
        this.meta = meta;
    }

    public List<TIMGroupPendencyItem> getPendencies() {
        return pendencies;
    }

    public TIMGroupPendencyMeta getPendencyMeta() {
        return meta;
    }
}
