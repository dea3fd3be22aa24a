/*
 * Exposes a body sink for one cache write, and abort() to cancel it.
 */
package module.okhttp3.internal.http;

import java.io.IOException;

import okio.Sink;

public interface CacheRequest {
    void abort();

    Sink body() throws IOException;
}
