/*
 * Describes a framing protocol: it makes frame readers and writers over Okio streams for the
 * client or server side, and reports its Protocol.
 */
package module.okhttp3.internal.framed;

import module.okhttp3.Protocol;

import okio.BufferedSink;
import okio.BufferedSource;

public interface Variant {
    FrameReader newReader(BufferedSource bufferedSource, boolean client);

    FrameWriter newWriter(BufferedSink bufferedSink, boolean client);

    Protocol getProtocol();
}
