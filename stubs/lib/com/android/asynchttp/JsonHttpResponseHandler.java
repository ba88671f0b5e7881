/*
 * Stand-in for the async HTTP client library's JSON handler, which no registry serves.
 * Parses the body by its first character: an object or an array; anything else is a failure.
 */
package com.android.asynchttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpResponseHandler extends AsyncHttpResponseHandler {

    @Override
    public void onSuccess(String content) {
        String body = content == null ? "" : content.trim();
        Object json;
        try {
            if (body.startsWith("{")) {
                json = new JSONObject(body);
            } else if (body.startsWith("[")) {
                json = new JSONArray(body);
            } else {
                throw new JSONException("not JSON: " + body);
            }
        } catch (JSONException e) {
            onFailure(e);
            return;
        }
        if (json instanceof JSONObject) {
            onSuccess((JSONObject) json);
        } else {
            onSuccess((JSONArray) json);
        }
    }

    public void onSuccess(JSONObject response) {
    }

    public void onSuccess(JSONArray response) {
    }
}
