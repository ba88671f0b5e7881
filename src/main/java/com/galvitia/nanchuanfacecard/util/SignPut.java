package com.galvitia.nanchuanfacecard.util;

/**
 * One key=value pair of the text that Sign signs; callers join the pairs in key order.
 */
public class SignPut {

    public static String put(String key, String value) {
        return key + "=" + value + "&";
    }
}
