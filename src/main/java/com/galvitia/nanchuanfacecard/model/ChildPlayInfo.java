/*
 * Mutable holder for one playground shop entry: id, name, rebate, contact details, picture and
 * prices, all kept as strings. rebate and address have setters but no getters, so once set they
 * can't be read back through this class.
 */
package com.galvitia.nanchuanfacecard.model;

/**
 * A playground shop of the booking list.
 */
public class ChildPlayInfo {
    private String id;
    private String name;
    private String rebate;
    private String phone;
    private String address;
    private String img;
    /**
     * Both prices are text, such as "12.50", so comparing or subtracting them needs parsing first.
     */
    private String old_price;
    private String new_price;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRebate(String rebate) {
        this.rebate = rebate;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getNew_price() {
        return new_price;
    }

    public void setNew_price(String new_price) {
        this.new_price = new_price;
    }
}
