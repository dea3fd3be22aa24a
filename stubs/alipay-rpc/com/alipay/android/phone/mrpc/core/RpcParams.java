// Stand-in for Alipay mRPC's RpcParams: where the calls go.
package com.alipay.android.phone.mrpc.core;

public class RpcParams {

    private String gwUrl;

    public String getGwUrl() {
        return gwUrl;
    }

    public void setGwUrl(String gwUrl) {
        this.gwUrl = gwUrl;
    }
}
