/*
 * Reply whose data list gives each seckill icon as a pic path only; getData returns null when the
 * reply has no list.
 */
package com.galvitia.nanchuanfacecard.model;

import java.util.List;

/**
 * The seckill icons of the home page.
 */
public class HomeSeckillsResponse {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
