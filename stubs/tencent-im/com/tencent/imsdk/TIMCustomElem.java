// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

public class TIMCustomElem extends TIMElem {
    byte[] data = new byte[0];
    /**
     * ext and desc stay empty in this stub, which has no setters for them; the SDK has setExt and
     * setDesc.
     */
    byte[] ext = new byte[0];
    String desc = "";

    public TIMElemType getType() {
        return TIMElemType.Custom;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getExt() {
        return ext;
    }

    public String getDesc() {
        return desc;
    }
}
