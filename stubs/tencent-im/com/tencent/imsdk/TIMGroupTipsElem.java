// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

/** Left in a group when someone enters or leaves it. */
public class TIMGroupTipsElem extends TIMElem {
    public TIMElemType getType() {
        return TIMElemType.GroupTips;
    }
}
