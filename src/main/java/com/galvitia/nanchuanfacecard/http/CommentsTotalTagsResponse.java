/*
 * Reply holding a shop's comment summary. cont carries pingfen and tab_arr, in which each entry
 * pairs a tag's tab_iid and assess with its count num. Scores and counts all arrive as text and
 * must be parsed before use.
 */
package com.galvitia.nanchuanfacecard.http;

import java.util.List;

/**
 * A shop's comment summary: its score and how often each tag was given.
 */
public class CommentsTotalTagsResponse {
    public String status;
    public ContBean cont;

    public ContBean getCont() {
        return cont;
    }

    public static class ContBean {
        private String pingfen;
        private List<TotalTagsBean> tab_arr;

        public String getPingfen() {
            return pingfen;
        }

        public List<TotalTagsBean> getTab_arr() {
            return tab_arr;
        }
    }

    public static class TotalTagsBean {
        public String tab_iid;
        public String assess;
        public String num;
    }
}
