// Stands in for the Tencent IM SDK's com.tencent.qalsdk.util.MD5: MD5 of a string's UTF-8 bytes as lower-case hex.
package com.tencent.qalsdk.util;

import java.security.MessageDigest;

public class MD5 {
    public static String toMD5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for(byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
