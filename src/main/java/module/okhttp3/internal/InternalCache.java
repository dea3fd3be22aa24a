/*
 * Declares the operations a response cache offers: look up, store, remove and update responses
 * keyed by request, plus hooks that count conditional cache hits and record each chosen cache
 * strategy.
 */
package module.okhttp3.internal;

import java.io.IOException;

import module.okhttp3.Request;
import module.okhttp3.Response;
import module.okhttp3.internal.http.CacheRequest;
import module.okhttp3.internal.http.CacheStrategy;

public interface InternalCache {
    Response get(Request request) throws IOException;

    CacheRequest put(Response response) throws IOException;

    void remove(Request request) throws IOException;

    void update(Response cached, Response network) throws IOException;

    void trackConditionalCacheHit();

    void trackResponse(CacheStrategy cacheStrategy);
}
