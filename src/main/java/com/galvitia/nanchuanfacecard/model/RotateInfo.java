/*
 * Mutable holder for one carousel picture: img plus type, weburl, find, note, theid and id. Each
 * field is a string with a getter and a setter pair. Nothing here checks that type agrees with the
 * other fields, so readers must expect any of them to be null.
 */
package com.galvitia.nanchuanfacecard.model;

/**
 * One picture of the home carousel and what tapping it opens.
 */
public class RotateInfo {
    private String id;
    private String img;
    private String type;
    private String weburl;
    private String find;
    private String note;
    private String theid;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeburl() {
        return weburl;
    }

    public void setWeburl(String weburl) {
        this.weburl = weburl;
    }

    public String getFind() {
        return find;
    }

    public void setFind(String find) {
        this.find = find;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getTheid() {
        return theid;
    }

    public void setTheid(String theid) {
        this.theid = theid;
    }
}
