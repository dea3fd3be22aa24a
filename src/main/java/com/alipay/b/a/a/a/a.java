package com.alipay.b.a.a.a;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.GZIPOutputStream;

/**
 * Text helpers for the RPC client.
 */
public final class a {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean a(String str) {
        // Null and "" both count as blank here.
        if (str != null) {
            for (int i = 0; i < str.length(); i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Packs text for upload: 4-byte little-endian length of its UTF-8 bytes, then the bytes
     * gzipped, all URL-safe Base64; "" on error.
     */
    public static String e(String str) {
        try {
            byte[] data = str.getBytes("UTF-8");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(data.length).array());
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            gzip.close();
            // URL_SAFE alone keeps Android's default padding and line breaks in the output.
            return Base64.encodeToString(out.toByteArray(), Base64.URL_SAFE);
        } catch (Exception e) {
            return "";
        }
    }
}
