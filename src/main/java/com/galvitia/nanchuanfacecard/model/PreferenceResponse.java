/*
 * Reply carrying a status and a cont page of offer beans. Each bean names a goods item with its
 * picture, price and posted_price, and the shop it belongs to. Every value, prices included,
 * arrives as text.
 */
package com.galvitia.nanchuanfacecard.model;

import java.util.List;

/**
 * A page of special offers.
 */
public class PreferenceResponse {
    private String status;
    private List<PreferenceBean> cont;

    public String getStatus() {
        return status;
    }

    public List<PreferenceBean> getCont() {
        return cont;
    }

    public static class PreferenceBean {
        public String goods_id;
        public String name;
        public String picture;
        public String price;
        public String posted_price;
        public String shop_id;
        public String shop_name;
        public String shop_picture;

        public String getGoods_id() {
            return goods_id;
        }
    }
}
