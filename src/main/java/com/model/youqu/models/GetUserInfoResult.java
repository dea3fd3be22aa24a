/*
 * Maps a user info response into meta, which holds the signature string, and data, a UserObject.
 * It also serves as the inner object of GetUserInfoResultFromRN.
 */
package com.model.youqu.models;

/**
 * 用户信息：meta.sig为IM签名，data为用户
 */
public class GetUserInfoResult {
    private Meta meta;
    private UserObject data;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public UserObject getData() {
        return data;
    }

    public void setData(UserObject data) {
        this.data = data;
    }

    public static class Meta {
        /**
         * Null when the response has no sig key.
         */
        private String sig;

        public String getSig() {
            return sig;
        }

        public void setSig(String sig) {
            this.sig = sig;
        }
    }
}
