/*
 * Wraps a version check response; data is an AppVersionInfo and stays null when the response has
 * no data object.
 */
package com.model.youqu.models;

/**
 * 版本检查的返回，state为0表示正常
 */
public class CheckVersionResult {
    private int state;
    private AppVersionInfo data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public AppVersionInfo getData() {
        return data;
    }

    public void setData(AppVersionInfo data) {
        this.data = data;
    }
}
