// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

public class TIMOfflinePushNotification {
    String content;
    byte[] ext;

    TIMOfflinePushNotification(String content, byte[] ext) {
        this.content = content;
        this.ext = ext;
    }

    public String getContent() {
        return content;
    }

    public byte[] getExt() {
        return ext;
    }
}
