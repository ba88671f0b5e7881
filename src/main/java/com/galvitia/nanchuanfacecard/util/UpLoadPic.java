/*
 * Encodes a bitmap as JPEG and posts it on a new thread as a multipart upload, together with an
 * appid, the member id and their signature. It then toasts success or failure on the main thread.
 */
package com.galvitia.nanchuanfacecard.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

/**
 * Uploads the member's head picture off the main thread and toasts the outcome.
 */
public class UpLoadPic {
    private static final String URL = "http://member.service.example/app/member/upload_img";

    public static void reg(final Context context, final Bitmap photo, final String memberid) {
        // The handler is created on the calling thread but bound to the main looper, so the toast
        // posted from the worker runs on the UI thread.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                    Map<String, String> params = new HashMap<>();
                    params.put("appid", "YOUR_APP_ID");
                    params.put("id", memberid);
                    // The signed text is appid=…&id=…& with the keys in alphabetical order, and
                    // SignPut builds each pair.
                    params.put("sign", Sign.sign(SignPut.put("appid", "YOUR_APP_ID") + SignPut.put("id", memberid)));
                    FormFile file = new FormFile("header.jpg", jpeg.toByteArray(), "file", "image/jpeg");
                    BufferedReader reader = new BufferedReader(new InputStreamReader(
                            HttpUtil.post(URL, params, new FormFile[]{file}), "UTF-8"));
                    // Only the first response line is parsed, and success means its status field
                    // equals y; any exception on the way leaves ok false.
                    ok = "y".equals(new JSONObject(reader.readLine()).optString("status"));
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String text = ok ? "头像上传成功" : "头像上传失败";
                main.post(() -> ToastUtils.show(context, text));
            }
        }.start();
    }
}
