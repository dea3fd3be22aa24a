// Stand-in for com.zhy:okhttputils' LoggerInterceptor: logs each request and its response.
package com.zhy.http.okhttp.log;

import android.util.Log;

import java.io.IOException;

import module.okhttp3.Interceptor;
import module.okhttp3.Request;
import module.okhttp3.Response;
import module.okhttp3.ResponseBody;

public class LoggerInterceptor implements Interceptor {

    private final String tag;
    private final boolean showResponse;

    public LoggerInterceptor(String tag, boolean showResponse) {
        this.tag = tag;
        this.showResponse = showResponse;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.e(tag, request.method() + " " + request.url() + "\n" + request.headers());
        Response response = chain.proceed(request);
        if (!showResponse) {
            Log.e(tag, response.code() + " " + request.url());
            return response;
        }
        // The body can be read once, so it is read here and handed on as a new body.
        ResponseBody body = response.body();
        String text = body.string();
        Log.e(tag, response.code() + " " + request.url() + "\n" + text);
        return response.newBuilder().body(ResponseBody.create(body.contentType(), text)).build();
    }
}
