/*
 * Holds the result of an order-details lookup as plain data: a status and info string at the top
 * level, and one OrderInfoBean carrying the order itself. OrderInfoBean nests a list of ProArrBean
 * line items, a list of PaystatusInfoBean steps and one ComplaintsInfoBean. Each of these four
 * nested classes implements Serializable while the outer wrapper does not, so the order can be
 * passed on as a serializable object without its status envelope. Almost every member is a field
 * with a matching getter and setter. The only accessor with logic is PaystatusInfoBean.getTime,
 * and no method checks or converts values, so callers parse numeric strings themselves.
 */
package com.galvitia.nanchuanfacecard.http;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level wrapper whose three fields are public and also reachable through accessors. order_info
 * is null until something assigns it, so callers check it before reading the order.
 */
public class OrderDetailsResponse {

    public String status;
    public String info;
    public OrderInfoBean order_info;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public OrderInfoBean getOrder_info() {
        return order_info;
    }

    public void setOrder_info(OrderInfoBean order_info) {
        this.order_info = order_info;
    }

    /**
     * Unlike OrderInfoBean, this class keeps its fields private, so outside code reads them only
     * through the accessors below. Every value is a string except sm, which is typed Object. Java
     * serialization of this bean succeeds only if whatever is stored in sm is itself serializable
     * or null.
     */
    public static class ComplaintsInfoBean implements Serializable{
        private String c_type;
        private String opinion;
        private String zt;
        private String refund_amount;
        private Object sm;
        private String i_time;
        private String u_time;
        private String zt_txt;

        public String getC_type() {
            return c_type;
        }

        public void setC_type(String c_type) {
            this.c_type = c_type;
        }

        public String getOpinion() {
            return opinion;
        }

        public void setOpinion(String opinion) {
            this.opinion = opinion;
        }

        public String getZt() {
            return zt;
        }

        public void setZt(String zt) {
            this.zt = zt;
        }

        public String getRefund_amount() {
            return refund_amount;
        }

        public void setRefund_amount(String refund_amount) {
            this.refund_amount = refund_amount;
        }

        public Object getSm() {
            return sm;
        }

        public void setSm(Object sm) {
            this.sm = sm;
        }

        public String getI_time() {
            return i_time;
        }

        public void setI_time(String i_time) {
            this.i_time = i_time;
        }

        public String getU_time() {
            return u_time;
        }

        public void setU_time(String u_time) {
            this.u_time = u_time;
        }

        public String getZt_txt() {
            return zt_txt;
        }

        public void setZt_txt(String zt_txt) {
            this.zt_txt = zt_txt;
        }
    }

    /**
     * Order record reached through order_info. Its fields are public, so callers may read them
     * directly or through the getters, and both paths give the same value because no accessor here
     * transforms it. Without a declared serialVersionUID, Java derives one from the class's shape.
     * Adding, removing or retyping a field can therefore stop previously serialized instances from
     * being read back.
     */
    public static class OrderInfoBean implements Serializable{

        public String memberid;
        public String membername;
        public String memberaddress;
        public String membermobile;
        public String ordertime;
        public String shopname;
        public String shopid;
        public String shoptel;
        public String shop_logo;
        public String paytype;
        public String paystatus;
        public String pickstatus;
        public String orderstatus;
        public String order_id;
        /**
         * Typed Object, as are deliveryyqh_time, delivery_name and delivery_phone. Readers must
         * check the runtime type before casting, and serializing this bean needs each of them to
         * hold a serializable value or null.
         */
        public Object deliveryid;
        public Object deliveryyqh_time;
        public String yunfei;
        public String yhsm;
        /**
         * Amounts use mixed types: totalprice, box_price and yh_price are float, while yunfei,
         * shop_offers_price, fw_price and shop_price are strings. Any sum or comparison across
         * them must parse the strings first. A float cannot hold every decimal exactly, so 0.1 is
         * stored as about 0.100000001.
         */
        public float totalprice;
        public String totalintegral;
        /**
         * Stays null until assigned, so a list that was never set (null) and an order with no
         * items (size zero) are different cases, and callers must handle both.
         */
        public List<ProArrBean> pro_arr;
        public String ordertype;
        public String note;
        public String pstime;
        public String issent;
        public String shop_addre;
        public String code;
                /**
                 * This number is a String, while ProArrBean.number is an int; they are separate
                 * fields in different classes.
                 */
                public String number;
        public String getPaytype() {
            return paytype;
        }

        public String getPaystatus() {
            return paystatus;
        }
        public String comment_states ;
        /**
         * 消费热线
         */
        public String consumer_hotline ;
        /**
         *  原价
         */
        public String shop_offers_price ;
        /**
         *    服务时间费
         */
        public String fw_price ;
        /**
         *    实际商品总价
         */
        public String shop_price ;

        /**
         * dq_time and expire_date are longs that are read and written as they are; no method here
         * compares them with the clock or with each other.
         */
        public long dq_time;
        public long expire_date;
        /**
         * Starts as "0", so a new bean reports "0" rather than null until setTs_status or direct
         * assignment stores another value, including null.
         */
        public String ts_status="0";
        /**
         * The only private field of this class, so outside code reaches it only through
         * getComplaints_info and setComplaints_info; it stays null when never set.
         */
        private ComplaintsInfoBean complaints_info;
        public float box_price ;

        public ComplaintsInfoBean getComplaints_info() {
            return complaints_info;
        }

        public void setComplaints_info(ComplaintsInfoBean complaints_info) {
            this.complaints_info = complaints_info;
        }

        public String getTs_status() {
            return ts_status;
        }

        public void setTs_status(String ts_status) {
            this.ts_status = ts_status;
        }

        /**
         * 过期时间
         */
        public long getExpire_date() {
            return expire_date;
        }

        public void setExpire_date(long expire_date) {
            this.expire_date = expire_date;
        }

        /**
         * Public int with no accessor, starting at 0; only direct field access reads or changes
         * it.
         */
        public int local_time=0;
        public long getDq_time() {
            return dq_time;
        }

        public void setDq_time(long dq_time) {
            this.dq_time = dq_time;
        }

        // 该订单是否评论过  1已评论  0未评论
        public String getComment_states() {
            return comment_states;
        }

        public void setComment_states(String comment_states) {
            this.comment_states = comment_states;
        }

        public String getMemberid() {
            return memberid;
        }

        public void setMemberid(String memberid) {
            this.memberid = memberid;
        }

        public String getShopname() {
            return shopname;
        }

        public void setShopname(String shopname) {
            this.shopname = shopname;
        }

        public String getTotalintegral() {
            return totalintegral;
        }

        public void setTotalintegral(String totalintegral) {
            this.totalintegral = totalintegral;
        }

        public float getTotalprice() {
            return totalprice;
        }

        public void setTotalprice(float totalprice) {
            this.totalprice = totalprice;
        }

        public String getMembername() {
            return membername;
        }
        public String getMemberaddress() {
            return memberaddress;
        }

        public void setMemberaddress(String memberaddress) {
            this.memberaddress = memberaddress;
        }
        public String getShop_addre() {
            return shop_addre;
        }

        public void setShop_addre(String shop_addre) {
            this.shop_addre = shop_addre;
        }
        public void setMembername(String membername) {
            this.membername = membername;
        }

        public String getMembermobile() {
            return membermobile;
        }

        public void setMembermobile(String membermobile) {
            this.membermobile = membermobile;
        }

        public String getOrdertime() {
            return ordertime;
        }

        public void setOrdertime(String ordertime) {
            this.ordertime = ordertime;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getIssent() {
            return issent;
        }

        public void setIssent(String issent) {
            this.issent = issent;
        }

        public String getPstime() {
            return pstime;
        }

        public void setPstime(String pstime) {
            this.pstime = pstime;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getOrdertype() {
            return ordertype;
        }

        public void setOrdertype(String ordertype) {
            this.ordertype = ordertype;
        }

        public String getShopid() {
            return shopid;
        }

        public void setShopid(String shopid) {
            this.shopid = shopid;
        }

        public void setPaystatus(String paystatus) {
            this.paystatus = paystatus;
        }

        public String getShoptel() {
            return shoptel;
        }

        public void setShoptel(String shoptel) {
            this.shoptel = shoptel;
        }

        public void setPaytype(String paytype) {
            this.paytype = paytype;
        }

        public String getPickstatus() {
            return pickstatus;
        }

        public void setPickstatus(String pickstatus) {
            this.pickstatus = pickstatus;
        }

        public String getOrderstatus() {
            return orderstatus;
        }

        public void setOrderstatus(String orderstatus) {
            this.orderstatus = orderstatus;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public Object getDeliveryid() {
            return deliveryid;
        }

        public void setDeliveryid(Object deliveryid) {
            this.deliveryid = deliveryid;
        }

        public Object getDeliveryyqh_time() {
            return deliveryyqh_time;
        }

        public void setDeliveryyqh_time(Object deliveryyqh_time) {
            this.deliveryyqh_time = deliveryyqh_time;
        }

        public Object delivery_name;
        public Object delivery_phone;

        public Object getDelivery_name() {
            return delivery_name;
        }

        public void setDelivery_name(Object delivery_name) {
            this.delivery_name = delivery_name;
        }

        public Object getDelivery_phone() {
            return delivery_phone;
        }

        public void setDelivery_phone(Object delivery_phone) {
            this.delivery_phone = delivery_phone;
        }

        public String getYunfei() {
            return yunfei;
        }

        public void setYunfei(String yunfei) {
            this.yunfei = yunfei;
        }

        public float getBox_price() {
            return box_price;
        }

        public void setBox_price(float box_price) {
            this.box_price = box_price;
        }

        public float getYh_price() {
            return yh_price;
        }

        public void setYh_price(float yh_price) {
            this.yh_price = yh_price;
        }
        /**
         * Declared after its accessors; the position of a field within a Java class does not
         * affect the getter and setter above.
         */
        public float yh_price;
        public String getYhsm() {
            return yhsm;
        }

        public void setYhsm(String yhsm) {
            this.yhsm = yhsm;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getShop_offers_price() {
            return shop_offers_price;
        }
        public String getConsumer_hotline() {
            return consumer_hotline;
        }

        public void setConsumer_hotline(String consumer_hotline) {
            this.consumer_hotline = consumer_hotline;
        }

        public void setShop_offers_price(String shop_offers_price) {
            this.shop_offers_price = shop_offers_price;
        }

        public String getFw_price() {
            return fw_price;
        }

        public void setFw_price(String fw_price) {
            this.fw_price = fw_price;
        }

        public String getShop_price() {
            return shop_price;
        }

        public void setShop_price(String shop_price) {
            this.shop_price = shop_price;
        }

        public List<PaystatusInfoBean> getPaystatus_info() {
            return paystatus_info;
        }

        public void setPaystatus_info(List<PaystatusInfoBean> paystatus_info) {
            this.paystatus_info = paystatus_info;
        }

        /**
         * Declared below its accessors and null until assigned, so loops over it must check for
         * null first.
         */
        public List<PaystatusInfoBean> paystatus_info;

        public List<ProArrBean> getPro_arr() {
            return pro_arr;
        }

        public void setPro_arr(List<ProArrBean> pro_arr) {
            this.pro_arr = pro_arr;
        }

        /**
         * One line item of the order. price is a string and number an int, so a line total needs
         * the price parsed first: for example, price "2.50" with number 3 gives 7.5 after
         * Float.parseFloat.
         */
        public static class ProArrBean implements Serializable{
            public String product_img;
            public String product_name;
            public String price;
            public String product_id;
            public int number;

            public String getProduct_name() {
                return product_name;
            }

            public void setProduct_name(String product_name) {
                this.product_name = product_name;
            }

            public String getPrice() {
                return price;
            }

            public void setPrice(String price) {
                this.price = price;
            }

            public String getProduct_img() {
                return product_img;
            }

            public void setProduct_img(String product_img) {
                this.product_img = product_img;
            }

            public String getProduct_id() {
                return product_id;
            }

            public void setProduct_id(String product_id) {
                this.product_id = product_id;
            }

            public int getNumber() {
                return number;
            }

            public void setNumber(int number) {
                this.number = number;
            }
        }
        /**
         * One entry of paystatus_info; zt here is an int, unlike the String zt in
         * ComplaintsInfoBean.
         */
        public static class PaystatusInfoBean implements Serializable{
            public  int zt ;

            public int getZt() {
                return zt;
            }

            public void setZt(int zt) {
                this.zt = zt;
            }

            public String getZt_name() {
                return zt_name;
            }

            public void setZt_name(String zt_name) {
                this.zt_name = zt_name;
            }

            /**
             * Turns a null or zero-length time into "0" and stores that back into the field, so
             * this getter has a side effect. After one call on a bean whose time was "", later
             * reads and a later serialization both see "0". A blank but non-empty value such as "
             * " is returned unchanged, because TextUtils.isEmpty tests only for null and length
             * zero.
             */
            public String getTime() {
                if(TextUtils.isEmpty(time))
                    time="0";
                return time;
            }

            public void setTime(String time) {
                this.time = time;
            }

            public String zt_name ;
            public String time ;
        }
    }
}
