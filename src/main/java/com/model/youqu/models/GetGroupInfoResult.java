/*
 * Maps a group info response into a Meta holding one integer and a GroupInfo data object.
 */
package com.model.youqu.models;

/**
 * 群信息的返回，meta.disparity为升级还差的钻数
 */
public class GetGroupInfoResult {
    private Meta meta;
    private GroupInfo data;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public GroupInfo getData() {
        return data;
    }

    public void setData(GroupInfo data) {
        this.data = data;
    }

    public static class Meta {
        /**
         * Reads 0 when the key is absent, which cannot be told apart from a real 0.
         */
        private int disparity;

        public int getDisparity() {
            return disparity;
        }

        public void setDisparity(int disparity) {
            this.disparity = disparity;
        }
    }
}
