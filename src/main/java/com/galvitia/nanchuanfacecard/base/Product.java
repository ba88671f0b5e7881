/*
 * Holds one shop or product entry as public fields, mostly raw strings from the server, together
 * with cart state in num and choosed. Equality and the hash both depend on id alone, so sets and
 * maps treat entries with the same id as one, whatever their other fields hold. For that reason id
 * must not change while an entry sits in a hashed collection.
 */
package com.galvitia.nanchuanfacecard.base;

import java.io.Serializable;

/**
 * A shop or a product, as the lists and the cart hold it. Two products with the same id are equal.
 */
public class Product implements Serializable {
    public int id;
    public String name;
    public String imag;
    public double price;
    public String g_yprice;
    /**
     * The quantity held in the cart.
     */
    public int num;
    public boolean choosed;
    public String b_phone;
    public String b_address;
    public String g_color;
    public String g_size;
    public String shop_id;
    public String shop_name;
    public String branch_name;
    public String starting_price;
    public String sales_num;
    public String freight;
    public String distance;
    public String delivery_time;
    public float express_rating;
    public int shop_canyuyue;
    public int shop_isopen;
    /**
     * These two start as empty strings, not null, so they can be shown or concatenated before the
     * server fills them.
     */
    public String campaign_info = "";
    public String campaign_info_first = "";
    public float box_price;
    public int special_products;
    public int special_num;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImag() {
        return imag;
    }

    public void setImag(String imag) {
        this.imag = imag;
    }

    /**
     * Boxes the primitive price into a Double, so two results compared with == are compared as
     * objects; use equals or unbox before comparing.
     */
    public Double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setG_yprice(String g_yprice) {
        this.g_yprice = g_yprice;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public void setB_phone(String b_phone) {
        this.b_phone = b_phone;
    }

    public void setB_address(String b_address) {
        this.b_address = b_address;
    }

    public void setG_color(String g_color) {
        this.g_color = g_color;
    }

    public void setG_size(String g_size) {
        this.g_size = g_size;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getBranch_name() {
        return branch_name;
    }

    public void setBranch_name(String branch_name) {
        this.branch_name = branch_name;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails instanceof, so equals(null) is false; every other field is
        // ignored.
        return o instanceof Product && ((Product) o).id == id;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which agrees with equals comparing id alone.
        return id;
    }
}
