// Stand-in for com.zhy:okhttputils' Callback: parses the response off the main thread, answers on it.
package com.zhy.http.okhttp.callback;

import module.okhttp3.Call;
import module.okhttp3.Response;

/**
 * No onBefore, onAfter or inProgress hooks, unlike okhttputils.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
