package com.galvitia.nanchuanfacecard.model;

import java.util.List;

/**
 * A page of a shop's comments. img is a list of picture paths, or a string when there are none.
 */
public class CommentsResponse {
    public String status;
    public List<ContBean> cont;

    public List<ContBean> getCont() {
        return cont;
    }

    public static class ContBean {
        public String comments;
        public String time;
        public String business_rating;
        public Object img;

        public String getBusiness_rating() {
            return business_rating;
        }
    }
}
