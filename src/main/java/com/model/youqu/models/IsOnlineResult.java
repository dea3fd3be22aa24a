/*
 * Wraps the online report response; data holds the login tip flag and its text.
 */
package com.model.youqu.models;

/**
 * 在线上报的返回
 */
public class IsOnlineResult {
    private IsOnlineResultObject data;

    public IsOnlineResultObject getData() {
        return data;
    }

    public void setData(IsOnlineResultObject data) {
        this.data = data;
    }
}
