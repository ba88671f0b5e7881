/*
 * Sends a POST whose body is multipart/form-data: one text part per map entry, then one part per
 * FormFile with its bytes, then the closing boundary. It returns the response body stream, or
 * throws IOException when the status is 400 or above.
 */
package com.galvitia.nanchuanfacecard.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Multipart/form-data upload; call it off the main thread.
 */
public class HttpUtil {
    /**
     * Each part opens with two dashes and this value, and the body ends with this value followed
     * by two dashes.
     */
    private static final String BOUNDARY = "----FormBoundary7MA4YWxkTrZu0gW";

    public static InputStream post(String url, Map<String, String> params, FormFile[] files) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        // params and files must be non-null; with both empty, the body is only the closing line.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        for (FormFile file : files) {
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + file.formname
                    + "\"; filename=\"" + file.filename + "\"\r\nContent-Type: " + file.contentType
                    + "\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            out.write(file.data);
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        out.close();
        // The whole body is written and closed before the status is read; on success the caller
        // owns the returned stream and must close it.
        if (conn.getResponseCode() >= 400) {
            throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
        }
        return conn.getInputStream();
    }
}
