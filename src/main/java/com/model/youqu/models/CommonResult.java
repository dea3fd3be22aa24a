/*
 * Maps a generic response made of message text and a nested Meta with two integers, state and
 * amount.
 */
package com.model.youqu.models;

/**
 * 通用返回：message与meta（state、amount）
 */
public class CommonResult {
    private Meta meta;
    private String message;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Both fields are ints, so absent keys read as 0. Callers must check that meta itself is not
     * null before calling getState or getAmount.
     */
    public static class Meta {
        private int state;
        private int amount;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
