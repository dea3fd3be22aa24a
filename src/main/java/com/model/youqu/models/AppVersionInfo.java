/*
 * Holds the new-version fields carried in CheckVersionResult.data. The getters such as getHasNew
 * and getIsForcedUpdate give the JSON property names hasNew and isForcedUpdate under bean naming.
 */
package com.model.youqu.models;

/**
 * 新版本信息
 */
public class AppVersionInfo {
    /**
     * Both flags read false when the response omits them, because that is the default for
     * booleans.
     */
    private boolean hasNew;
    private boolean isForcedUpdate;
    private String url;
    private String updateMessage;

    public boolean getHasNew() {
        return hasNew;
    }

    public void setHasNew(boolean hasNew) {
        this.hasNew = hasNew;
    }

    public boolean getIsForcedUpdate() {
        return isForcedUpdate;
    }

    public void setIsForcedUpdate(boolean isForcedUpdate) {
        this.isForcedUpdate = isForcedUpdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdateMessage() {
        return updateMessage;
    }

    public void setUpdateMessage(String updateMessage) {
        this.updateMessage = updateMessage;
    }
}
