/*
 * Stand-in for the async HTTP client library's string helper, which no registry serves.
 */
package com.android.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
