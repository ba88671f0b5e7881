package com.galvitia.nanchuanfacecard.model;

/**
 * An entertainment offer: shop name, phone, picture and its prices before and after the discount.
 */
public class EntertainmentInfo {
    public String id;
    public String name;
    public String phone;
    public String img;
    public String old_price;
    public String new_price;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getImg() {
        return img;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getNew_price() {
        return new_price;
    }
}
