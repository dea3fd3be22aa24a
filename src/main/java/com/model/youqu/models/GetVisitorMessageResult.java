/*
 * Maps the visitor message response. rspMsgList arrives as a single string, so it must be parsed a
 * second time to get the messages.
 */
package com.model.youqu.models;

/**
 * 访客消息的返回，rspMsgList为消息列表的JSON字符串
 */
public class GetVisitorMessageResult {
    private Meta meta;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public static class Meta {
        private String rspMsgList;

        public String getRspMsgList() {
            return rspMsgList;
        }

        public void setRspMsgList(String rspMsgList) {
            this.rspMsgList = rspMsgList;
        }
    }
}
