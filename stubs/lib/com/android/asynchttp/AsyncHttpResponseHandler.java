/*
 * Stand-in for the async HTTP client library's response handler, which no registry serves.
 * HttpUtil calls these on the main thread; the base methods do nothing.
 */
package com.android.asynchttp;

public class AsyncHttpResponseHandler {

    public void onSuccess(String content) {
    }

    public void onFailure(Throwable error) {
    }

    public void onFinish(String url) {
    }
}
