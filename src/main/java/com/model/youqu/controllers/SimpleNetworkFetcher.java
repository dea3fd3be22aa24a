/*
 * Fetches images for Fresco's pipeline over a caller-supplied OkHttpClient. fetch builds a GET for
 * the FetchState's uri, enqueues it and reports the outcome to Fresco's NetworkFetcher.Callback
 * from OkHttp's callback thread. A cancellation request from the producer context cancels the
 * OkHttp call; that call then ends in onFailure and is reported to Fresco as a cancellation rather
 * than an error.
 */
package com.model.youqu.controllers;

import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;

import java.io.IOException;

import module.okhttp3.Call;
import module.okhttp3.OkHttpClient;
import module.okhttp3.Request;
import module.okhttp3.Response;
import module.okhttp3.ResponseBody;

/**
 * Fresco 网络图片下载，走应用的 OkHttpClient
 */
public class SimpleNetworkFetcher extends BaseNetworkFetcher<FetchState> {

    /**
     * Requests are queued on this client's dispatcher.
     */
    private final OkHttpClient mClient;

    public SimpleNetworkFetcher(OkHttpClient client) {
        mClient = client;
    }

    @Override
    public FetchState createFetchState(Consumer<EncodedImage> consumer, ProducerContext context) {
        return new FetchState(consumer, context);
    }

    @Override
    public void fetch(FetchState fetchState, final NetworkFetcher.Callback callback) {
        final Call call;
        try {
            // Building the request throws on a uri OkHttp cannot parse as an HTTP url; that is
            // reported as a failure and nothing is enqueued.
            call = mClient.newCall(new Request.Builder().url(fetchState.getUri().toString()).get().build());
        } catch (Exception e) {
            callback.onFailure(e);
            return;
        }
        // Registered before enqueue, so a cancel that arrives while the request is in flight
        // reaches the call.
        fetchState.getContext().addCallbacks(new BaseProducerContextCallbacks() {
            @Override
            public void onCancellationRequested() {
                call.cancel();
            }
        });
        call.enqueue(new module.okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call fails with an IOException, and isCanceled tells a cancel apart
                // from a network error.
                if (call.isCanceled()) {
                    callback.onCancellation();
                } else {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful()) {
                        // Non-2xx answers, e.g. 404, count as failures and their body is not
                        // handed to Fresco.
                        callback.onFailure(new IOException("Unexpected HTTP code " + response.code()));
                        return;
                    }
                    // contentLength is -1 when unknown, so it is clamped to 0. The body is closed
                    // in finally once callback.onResponse returns, so the stream has to be
                    // consumed inside that call.
                    callback.onResponse(body.byteStream(), (int) Math.max(body.contentLength(), 0));
                } finally {
                    body.close();
                }
            }
        });
    }
}
