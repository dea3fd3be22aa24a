/*
 * Holds whether to show a login tip and its text. The boolean getter isNeed_login_tip maps to the
 * property need_login_tip, and a missing value reads false.
 */
package com.model.youqu.models;

/**
 * 在线上报结果：是否提示登录及提示文字
 */
public class IsOnlineResultObject {
    private boolean need_login_tip;
    private String message;

    public boolean isNeed_login_tip() {
        return need_login_tip;
    }

    public void setNeed_login_tip(boolean need_login_tip) {
        this.need_login_tip = need_login_tip;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
