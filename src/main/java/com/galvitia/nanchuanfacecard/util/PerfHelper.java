/*
 * Reads and writes string and boolean preferences through PreferencesUtils, using the context
 * stored by init.
 */
package com.galvitia.nanchuanfacecard.util;

import android.content.Context;

/**
 * The preferences without a context argument; the application hands it the app context.
 */
public class PerfHelper {
    private static Context context;

    /**
     * Must run before any other call: until then context is null, and each read or write fails
     * with a NullPointerException inside PreferencesUtils.
     */
    public static void init(Context appContext) {
        context = appContext;
    }

    public static void setInfo(String key, String value) {
        PreferencesUtils.putString(context, key, value);
    }

    public static void setInfo(String key, boolean value) {
        PreferencesUtils.putBoolean(context, key, value);
    }

    public static String getStringData(String key) {
        return PreferencesUtils.getString(context, key);
    }

    public static boolean getBooleanData(String key) {
        return PreferencesUtils.getBoolean(context, key);
    }
}
