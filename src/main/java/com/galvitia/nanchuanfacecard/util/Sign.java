/*
 * Returns the MD5 digest of a text's UTF-8 bytes as 32 lowercase hex digits.
 */
package com.galvitia.nanchuanfacecard.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The request signature: the MD5 hex digest of the joined key=value pairs.
 */
public class Sign {

    public static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Formatting a byte with %02x uses its unsigned value, so the byte -1 becomes ff
                // and 10 becomes 0a.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
