package com.galvitia.nanchuanfacecard.shopcar;

/**
 * One cart line of an order preview, or a shop's header row when isSection is 1.
 */
public class ProductBean {
    public String id;
    public String goods_id;
    public String gift_id;
    public String name;
    public String price;
    public String img;
    public int num;
    public String shop_id;
    public String shop_name;
    public int isSection;
    public int sectionPosition;
    public int listPosition;
}
