/*
 * Maps the matrix response, in which both the state and the list of RedPackageMatrixItemObject sit
 * under meta rather than at the top level.
 */
package com.model.youqu.models;

import java.util.ArrayList;

/**
 * 群红包矩阵的返回
 */
public class GetRedPackageMatrixResult {
    private Meta meta;

    public Meta getMeta() {
        return meta;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public static class Meta {
        private int state;
        /**
         * Null when the response has no data key, so callers must check it before iterating.
         */
        private ArrayList<RedPackageMatrixItemObject> data;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public ArrayList<RedPackageMatrixItemObject> getData() {
            return data;
        }

        public void setData(ArrayList<RedPackageMatrixItemObject> data) {
            this.data = data;
        }
    }
}
