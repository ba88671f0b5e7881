/*
 * Holds the name, bytes, form field name and MIME type of one file part that HttpUtil.post writes.
 */
package com.galvitia.nanchuanfacecard.util;

/**
 * A file part of a multipart upload.
 */
public class FormFile {
    public String filename;
    public byte[] data;
    public String formname;
    public String contentType;

    public FormFile(String filename, byte[] data, String formname, String contentType) {
        this.filename = filename;
        this.data = data;
        this.formname = formname;
        // A null type falls back to the generic binary type.
        this.contentType = contentType == null ? "application/octet-stream" : contentType;
    }
}
