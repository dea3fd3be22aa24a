/*
 * Maps the response of the timing packet check: meta holds an integer state and a receive time,
 * message holds the server's text, and data holds a UserObject.
 */
package com.model.youqu.models;

/**
 * 定时红包状态查询的返回，data为群主
 */
public class CheckTimingResult {
    private Meta meta;
    private String message;
    private UserObject data;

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

    public UserObject getData() {
        return data;
    }

    public void setData(UserObject data) {
        this.data = data;
    }

    public static class Meta {
        private int state;
        /**
         * Kept as the raw string from the response; nothing here parses it into a date.
         */
        private String receive_time;

        /**
         * Returns 0 when meta omits state, so a missing value cannot be told apart from an
         * explicit 0.
         */
        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getReceive_time() {
            return receive_time;
        }

        public void setReceive_time(String receive_time) {
            this.receive_time = receive_time;
        }
    }
}
