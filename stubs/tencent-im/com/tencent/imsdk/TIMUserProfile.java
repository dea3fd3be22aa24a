// Stands in for the Tencent IM SDK (IMSDK 3.x) class of the same name: an in-process replacement.
package com.tencent.imsdk;

public class TIMUserProfile {
    String identifier;
    String nickName;
    String faceUrl;

    TIMUserProfile(String identifier, String nickName, String faceUrl) {
        this.identifier = identifier;
        this.nickName = nickName;
        this.faceUrl = faceUrl;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }
}
