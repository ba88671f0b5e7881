/*
 * Parsed reply listing the comment tags, each an iid paired with its assess text. The fields have
 * getters but no setters, so only reflection or the class itself can fill them.
 */
package com.galvitia.nanchuanfacecard.http;

import java.util.List;

/**
 * The tags a member can give a comment.
 */
public class CommentTagsResponse {
    private String status;
    private List<CTag> info;

    public String getStatus() {
        return status;
    }

    public List<CTag> getInfo() {
        return info;
    }

    public static class CTag {
        private String iid;
        private String assess;

        public String getIid() {
            return iid;
        }

        public String getAssess() {
            return assess;
        }
    }
}
