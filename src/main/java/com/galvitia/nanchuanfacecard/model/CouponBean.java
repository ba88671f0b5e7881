/*
 * Carries one coupon as plain string data with a getter and setter per field. It implements
 * Serializable so a coupon can be passed on whole, and no method validates or converts anything.
 */
package com.galvitia.nanchuanfacecard.model;

import java.io.Serializable;

/**
 * Every field is a public String, so money and full_amount need parsing before any numeric
 * comparison; compared as text, "9" sorts after "10".
 */
public class CouponBean implements Serializable{
    public String type;
    public String money ;
    public String full_amount ;
    public String valid_period1 ;
    public String valid_period2 ;
    public String time_limit1 ;
    public String time_limit2 ;
    /**
     * Stored as a string, so a check must compare it with "1" using equals, not as a number or by
     * reference.
     */
    public String status ; // 1 可以使用 0 不可用 ,
    public String while_enjoying ; // 哪样能享受
    public String stint_shop;//受限商家
    /**
     * Without a declared serialVersionUID, changing these fields changes the derived one, and
     * coupons serialized before the change can no longer be read back.
     */
    public String bh;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getFull_amount() {
        return full_amount;
    }

    public void setFull_amount(String full_amount) {
        this.full_amount = full_amount;
    }

    public String getValid_period1() {
        return valid_period1;
    }

    public void setValid_period1(String valid_period1) {
        this.valid_period1 = valid_period1;
    }

    public String getValid_period2() {
        return valid_period2;
    }

    public void setValid_period2(String valid_period2) {
        this.valid_period2 = valid_period2;
    }

    public String getTime_limit1() {
        return time_limit1;
    }

    public void setTime_limit1(String time_limit1) {
        this.time_limit1 = time_limit1;
    }

    public String getTime_limit2() {
        return time_limit2;
    }

    public void setTime_limit2(String time_limit2) {
        this.time_limit2 = time_limit2;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getWhile_enjoying() {
        return while_enjoying;
    }

    public void setWhile_enjoying(String while_enjoying) {
        this.while_enjoying = while_enjoying;
    }

    public String getStint_shop() {
        return stint_shop;
    }

    public void setStint_shop(String stint_shop) {
        this.stint_shop = stint_shop;
    }

    public String getBh() {
        return bh;
    }

    public void setBh(String bh) {
        this.bh = bh;
    }
}
