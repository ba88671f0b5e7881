package com.galvitia.nanchuanfacecard.util;

import com.android.asynchttp.AsyncHttpResponseHandler;
import com.android.asynchttp.RequestParams;
import com.android.http.HttpUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Posts the given parameters as they are; callers that sign put "sign" in themselves.
 */
public class CusHttpUtil {

    public static void post(String url, TreeMap<String, String> params, AsyncHttpResponseHandler handler) {
        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            requestParams.put(entry.getKey(), entry.getValue());
        }
        HttpUtil.post(url, requestParams, handler);
    }
}
