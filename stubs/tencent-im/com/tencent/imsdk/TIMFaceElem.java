// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

public class TIMFaceElem extends TIMElem {
    int index;

    public TIMElemType getType() {
        return TIMElemType.Face;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
