// Stand-in for com.zhy:okhttputils' RequestCall: runs a built request on the OkHttpUtils client.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import module.okhttp3.Call;
import module.okhttp3.Request;
import module.okhttp3.Response;

public class RequestCall {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Request request;
    // okhttputils' id(int) is never called, so every request has id 0
    private final int id = 0;

    public RequestCall(Request request) {
        this.request = request;
    }

    /**
     * Synchronous; must not run on the main thread.
     */
    public Response execute() throws IOException {
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }

    /**
     * Asynchronous on the client's dispatcher; the callback is answered on the main thread.
     */
    public void execute(final Callback callback) {
        // A null callback is used as given, unlike okhttputils, which swaps in a default callback
        // that ignores the result.
        OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new module.okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(callback, call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (call.isCanceled()) {
                        sendError(callback, call, new IOException("Canceled!"));
                    } else if (!response.isSuccessful()) {
                        sendError(callback, call, new IOException("request failed , reponse's code is : " + response.code()));
                    } else {
                        final Object result = callback.parseNetworkResponse(response, id);
                        // Only onResponse or onError is answered, unlike okhttputils, which also
                        // calls the callback's onBefore first and onAfter last.
                        MAIN.post(new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                callback.onResponse(result, id);
                            }
                        });
                    }
                } catch (Exception e) {
                    sendError(callback, call, e);
                } finally {
                    response.body().close();
                }
            }
        });
    }

    private void sendError(final Callback callback, final Call call, final Exception e) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }
}
