/*
 * Logs oil card errors under one shared tag, "oil".
 */
package com.galvitia.nanchuanfacecard.oil.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "oil";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
