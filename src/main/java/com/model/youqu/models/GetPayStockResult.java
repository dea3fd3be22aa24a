/*
 * Keeps only status_code and message from the order response. Other keys are not stored in this
 * object, so a caller that needs the whole response must keep the raw JSON.
 */
package com.model.youqu.models;

/**
 * 充值下单的返回，status_code为0时整个返回即为支付凭据
 */
public class GetPayStockResult {
    private int status_code;
    private String message;

    public int getStatus_code() {
        return status_code;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
