/*
 * Nested reply for an order preview. products holds the amount to pay in order_price_yf, the
 * delivery address, and one PerShopBean for each shop. Each shop entry carries its opening and
 * closing times, box fee, freight, optional campaign, coupons and product lines. Getters return
 * the parsed objects directly, so null means the reply lacked that part.
 */
package com.galvitia.nanchuanfacecard.shopcar;

import com.galvitia.nanchuanfacecard.model.CouponBean;

import java.util.List;

/**
 * The order preview: the address, each shop's lines with its charges, and the amount to pay.
 */
public class PreOrderResponse {
    private ProductsBean products;

    public ProductsBean getProducts() {
        return products;
    }

    public static class ProductsBean {
        private float order_price_yf;
        private AddressBean address;
        private List<PerShopBean> cart;

        public float getOrder_price_yf() {
            return order_price_yf;
        }

        public AddressBean getAddress() {
            return address;
        }

        public List<PerShopBean> getCart() {
            return cart;
        }

        /**
         * Has the same fields as ShippingAddressInfo but is a separate type, so an address moves
         * between the two only by copying its fields.
         */
        public static class AddressBean {
            public String id;
            public String name;
            public String mobile;
            public String address;
            public String addr_lat;
            public String addr_lng;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getMobile() {
                return mobile;
            }

            public String getAddress() {
                return address;
            }
        }

        public static class PerShopBean {
            public String shop_id;
            public String shop_name;
            public String open_time;
            public String stop_time;
            /**
             * The box fee is a float while shop_freight is text, so the freight must be parsed
             * before the two can be summed.
             */
            public float shop_price_box;
            public String shop_freight;
            public ShopCampaignBean shop_campaign;
            public List<CouponBean> coupon_info_arr;
            public List<ProductBean> pro_arr;

            public String getShop_id() {
                return shop_id;
            }

            public String getShop_name() {
                return shop_name;
            }

            public ShopCampaignBean getShop_campaign() {
                return shop_campaign;
            }

            public List<CouponBean> getCoupon_info_arr() {
                return coupon_info_arr;
            }

            public List<ProductBean> getPro_arr() {
                return pro_arr;
            }
        }

        public static class ShopCampaignBean {
            public String cond_desc;
            /**
             * Only cond_act_satisfy has a getter; cond_desc is read as a public field.
             */
            public float cond_act_satisfy;

            public float getCond_act_satisfy() {
                return cond_act_satisfy;
            }
        }
    }
}
