package com.galvitia.nanchuanfacecard.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.galvitia.nanchuanfacecard.R;

/**
 * Maps a Volley error to a string resource for display. Every branch assigns one, so getMessage
 * does not return null.
 */
public class VolleyErrorHelper {
    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     */
    public static String getMessage(Context context, VolleyError error) {
        String errorMsg  = null;
        // TimeoutError is checked first and shares the server_error text with unlisted server
        // status codes. An error matching none of the checks, such as a parse error, falls through
        // to network_error.
        if (error instanceof TimeoutError){
        	errorMsg  = context.getResources().getString(R.string.server_error);
        }else if (isServerProblem(error)) {
            errorMsg  = handleServerError(context,error);
        } else if (isNetworkProblem(error)) {
        	errorMsg  = context.getResources().getString(R.string.no_internet);
        }
        else
        	errorMsg  = context.getResources().getString(R.string.network_error);

        return errorMsg;
    }

    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(VolleyError error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     */
    private static boolean isServerProblem(VolleyError error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, picking a stock message by the response status code.
     */
    private static String handleServerError(Context context, VolleyError err) {
        String errorMsg  = null;
        NetworkResponse response = err.networkResponse;

        // A ServerError or AuthFailureError can arrive without a response; that case shows
        // network_error instead of a status-based message.
        if (response != null) {
            switch (response.statusCode) {
                // 404, 422 and 401 share resourse_error; every other status gets server_error.
                case 404:
                case 422:
                case 401:
                        errorMsg = context.getResources().getString(R.string.resourse_error);
                    break;
                default:
                    errorMsg =  context.getResources().getString(R.string.server_error);
            }
        } else {
            errorMsg = context.getResources().getString(R.string.network_error);
        }
        return errorMsg;
    }
}
