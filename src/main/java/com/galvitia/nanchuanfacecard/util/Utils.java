/*
 * Toasts through the context stored by init, which must run first, and keeps at most one progress
 * dialog open through a shared static reference.
 */
package com.galvitia.nanchuanfacecard.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Toasts through the app context, and the one progress dialog of the screen in front.
 */
public class Utils {
    private static Context context;
    private static ProgressDialog progressDialog;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void showToast(String text) {
        ToastUtils.show(context, text);
    }

    public static void showProcessDialog(Context context, String message) {
        // Any dialog still showing is dismissed first, so a second call replaces the first instead
        // of stacking another.
        dismissProcessDialog();
        progressDialog = ProgressDialog.show(context, null, message);
    }

    public static void dismissProcessDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
