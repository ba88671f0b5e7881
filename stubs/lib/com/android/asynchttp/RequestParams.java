/*
 * Stand-in for the async HTTP client library's request parameters, which no registry serves.
 * A null value is sent as an empty one.
 */
package com.android.asynchttp;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
    public final Map<String, String> params = new LinkedHashMap<>();

    public void put(String key, String value) {
        params.put(key, value == null ? "" : value);
    }
}
