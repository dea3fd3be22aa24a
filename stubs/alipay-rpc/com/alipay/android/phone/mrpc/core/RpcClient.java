// Stand-in for Alipay mRPC's RpcClient.
package com.alipay.android.phone.mrpc.core;

public abstract class RpcClient {

    public abstract <T> T getRpcProxy(Class<T> service, RpcParams params);
}
