/*
 * Shows an order confirmation screen and hands the order to NPayActivity. On start it either
 * previews the cart items passed in the intent or copies an earlier order by its "oid". The reply
 * is parsed into a PreOrderResponse, and fillData builds a header row, product rows and a footer
 * for each shop. Footer views are stored in maps keyed by shop id, so the reservation time, party
 * size and note entered there are read back when the pay button builds one JSON entry per shop.
 * Address, coupon and courier screens report back through onActivityResult, and recount refreshes
 * the totals after each change. When the "pay_result" preference flag is true on resume, it is
 * cleared and MainActivity is opened with a paysuccess action.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.bigkoo.pickerview.TimePickerView;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.http.CourierResponse;
import com.galvitia.nanchuanfacecard.http.entity.CourierBean;
import com.galvitia.nanchuanfacecard.model.CouponBean;
import com.galvitia.nanchuanfacecard.model.ShippingAddressInfo;
import com.galvitia.nanchuanfacecard.shopcar.PreOrderResponse;
import com.galvitia.nanchuanfacecard.shopcar.ProductBean;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.util.PerfHelper;
import com.galvitia.nanchuanfacecard.util.PreferencesUtils;
import com.galvitia.nanchuanfacecard.util.ToastUtils;
import com.galvitia.nanchuanfacecard.util.Utils;
import com.galvitia.nanchuanfacecard.view.TextGroup;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

//订单确认界面
public class NPreOrderActivity extends BaseActivity {
    boolean isLoad;
    ImageView backto;
    /**
     * Delivery address on screen. It comes from the preview reply in fillData and is replaced by
     * whatever the address picker returns. The pay button refuses to continue while it is null or
     * has an empty id.
     */
    PreOrderResponse.ProductsBean.AddressBean address;
    TextView preorder_get_address;
    TextView preorder_get_userphone;
    TextView preorder_get_username;
    TextView preorder_add_address;
    TextView preorder_count_price;
    TextView comment_money_flag;
    TextView preorder_total_price;
    TextView preorder_favorable_total_price;
    TextView product_pre_coupon;
    TextView product_pre_coupon_tips;

    ImageView product_pre_coupon_delete;

    LinearLayout preorder_list_content;
    LinearLayout preorder_add_info_content;
    TextGroup preorder_courier_content;
    /**
     * Cart ids taken from the intent and sent to the preview request.
     */
    String ids;
    String info;
    /**
     * Coupon chosen on the coupon screen. Its bh is attached to every shop's entry in the pay
     * JSON, and its money is subtracted in recount.
     */
    public CouponBean currentCoupon;

    View preorder_courier;
    public boolean isShowcourier;
    CourierResponse courierResponse;
    /**
     * Parsed server reply. recount and the pay button both read it, so they depend on a preview or
     * copy request having succeeded first.
     */
    PreOrderResponse preOrderResponse;
    /**
     * Courier returned by CouriersActivity. When it is non-null, its delivery_id is added to every
     * shop's entry at pay time.
     */
    public CourierBean mCourier;
    //骑手配送
    public TextView selectCourier;
    public float product_price;
    public float product_post_price;
    /**
     * The value "2" turns on the single-item quantity editor: addView and addFooter remember the
     * row, and numberEdit changes it. An empty value from the intent falls back to "1".
     */
    public String buy_type = "1";
    /**
     * Read from the intent and passed unchanged to NPayActivity. It is not defaulted, so it can be
     * null.
     */
    public String order_type = "1";

    LinearLayout.LayoutParams iconparam;
    /**
     * In numberEdit, freight is skipped when the subtotal reaches this amount. For example, 4 × 20
     * = 80 ≥ 68 pays 80, while 3 × 20 = 60 < 68 pays 60 plus freight.
     */
    public float product_post_limit = 68;

    /**
     * Shows at most two decimals and drops trailing zeros, so 12.50 appears as "12.5" and 12.0 as
     * "12".
     */
    DecimalFormat df = new DecimalFormat("#.##");
    DecimalFormat moeny = new DecimalFormat("#.##");

    RadioButton preorder_item_post_express;
    /**
     * Per-shop views keyed by shop id, all filled in addFooter: the note box here, then the
     * reservation time and party-size views below. The pay button reads them back by shop id.
     */
    HashMap<String, EditText> message = new HashMap<>();
    public HashMap<String, TextView> oreder_pre_times = new HashMap<>();
    public HashMap<String, TextView> oreder_pre_number = new HashMap<>();
    /**
     * Reservation times chosen per shop, in the getTime format. A shop with no entry sends no
     * "time" field.
     */
    public HashMap<String, String> set_pre_times = new HashMap<>();

    /**
     * Set only when buy_type is "2". The label is the count of the last product row added, and its
     * tag is that row's ProductBean. The edit field is the quantity text in that shop's footer.
     */
    public TextView buy_number_lable;
    public TextView buy_number_edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The title bar is removed before any content is set, which Android requires for window
        // features.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Clearing the flag here means onResume only reacts to a true value written after this
        // screen was created.
        PerfHelper.setInfo("pay_result", false);
        setContentView(R.layout.activity_preorder);
        buy_type = getIntent().getStringExtra("buy_type");
        order_type = getIntent().getStringExtra("order_type");
        if (TextUtils.isEmpty(buy_type)) {
            buy_type = "1";
        }
        findView();
        // An "oid" extra means reordering an earlier order through the copy endpoint. Otherwise
        // the "ids" and "info" extras are sent for preview.
        if (getIntent().hasExtra("oid")) {
            getOnceMore();
        } else {
            getOrderInfo();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is reset before redirecting so the redirect happens only once. MainActivity is
        // then started with the package name plus ".paysuccess" as its action, and this screen
        // closes.
        if (PerfHelper.getBooleanData("pay_result")) {
            PerfHelper.setInfo("pay_result",false);
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            intent.setAction(getPackageName() + ".paysuccess");
            startActivity(intent);
            this.finish();
        }
    }

    public void findView() {
        preorder_list_content = (LinearLayout) findViewById(R.id.preorder_list_content);
        // The screen width in pixels becomes the width of iconparam, a full-width, wrap-content
        // layout.
        int w = getResources().getDisplayMetrics().widthPixels;
        preorder_count_price = (TextView) findViewById(R.id.preorder_count_price);
        preorder_total_price = (TextView) findViewById(R.id.preorder_total_price);
        preorder_favorable_total_price = (TextView) findViewById(R.id.preorder_favorable_total_price);
        iconparam = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT);
        preorder_get_username = (TextView) findViewById(R.id.preorder_get_username);
        preorder_get_userphone = (TextView) findViewById(R.id.preorder_get_userphone);
        preorder_get_address = (TextView) findViewById(R.id.preorder_get_address);
        preorder_add_address = (TextView) findViewById(R.id.preorder_add_address);
        preorder_add_info_content = (LinearLayout) findViewById(R.id.preorder_add_info_content);
        preorder_courier_content = (TextGroup) findViewById(R.id.preorder_courier_content);
        preorder_courier = findViewById(R.id.preorder_courier);
        backto = (ImageView) findViewById(R.id.head3_backto);
        TextView tv_title = (TextView) findViewById(R.id.head3_title);
        backto.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("订单确认");
        backto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NPreOrderActivity.this.finish();
            }
        });
        preorder_set_courier = (TextView) findViewById(R.id.preorder_set_courier);
        preorder_set_courier_del = findViewById(R.id.preorder_set_courier_del);

        // Opens the courier picker with the current courier. The result comes back in
        // onActivityResult under request code 10001.
        preorder_set_courier.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(NPreOrderActivity.this, CouriersActivity.class);
                intent.putExtra("courier",
                        mCourier);
                startActivityForResult(intent, 10001);
            }
        });
        // Removing the courier resets the label and hides this delete button. The button also
        // starts hidden, since no courier has been chosen yet.
        preorder_set_courier_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mCourier != null) {
                    mCourier = null;
                    preorder_set_courier.setText("指定骑手");
                    preorder_set_courier_del.setVisibility(View.GONE);
                }
            }
        });

        preorder_set_courier_del.setVisibility(View.GONE);
    }

    View preorder_set_courier_del;

    TextView preorder_set_courier;

    TimePickerView pvTime;


    /**
     * Click handler for the quantity buttons in buy_type "2". It reads the footer count (empty
     * counts as 1) and steps it. The new count is mirrored into the row label and into the
     * ProductBean held in that label's tag, so the pay JSON sends the new num. It then shows the
     * payable sum, adding freight when the subtotal is below product_post_limit.
     */
    public void numberEdit(View view) {
        switch (view.getId()) {
            case R.id.pre_number_up:
                String number = buy_number_edit.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    number = "1";
                    buy_number_edit.setText("1");
                }
                int num = Integer.parseInt(number);
                num++;
                buy_number_edit.setText("" + num);
                buy_number_lable.setText("x" + num);
                ((ProductBean) buy_number_lable.getTag()).num = num;
                float allprice;
                // With a price of 20 and num 3, the subtotal 60 < 68, so the freight is added. At
                // num 4, 80 ≥ 68, so 80 is shown.
                if (num * product_price < product_post_limit) {
                    allprice = num * product_price + product_post_price;
                } else {
                    allprice = num * product_price;
                }
                preorder_count_price.setText(df.format(allprice));
                break;
            case R.id.pre_number_down:
                number = buy_number_edit.getText().toString();
                if (TextUtils.isEmpty(number)) {
                    number = "1";
                    buy_number_edit.setText("1");
                }
                num = Integer.parseInt(number);
                // The count never drops below 1. At 1 the total is still recomputed from the
                // unchanged count.
                if (num > 1) {
                    num--;
                    buy_number_edit.setText("" + num);
                    buy_number_lable.setText("x" + num);
                    ((ProductBean) buy_number_lable.getTag()).num = num;
                }
                float f;
                if (num * product_price < product_post_limit) {
                    f = num * product_price + product_post_price;
                } else {
                    f = num * product_price;
                }
                preorder_count_price.setText(df.format(f));
                break;
        }
    }

    /**
     * Shared click handler, chosen by view id, for party size, coupon, reservation time, address
     * and pay. The shop id or coupon list a row needs travels in the view tag set by addFooter.
     */
    public void things(View view) {
        switch (view.getId()) {
            case R.id.tv_dbli_jian:
                addPerson(view);
                break;
            case R.id.tv_dbli_jia:
                addPerson(view);
                break;
            case R.id.product_pre_coupon_content:
                // 选择优惠券

                if (view.getTag() != null) {
                    Intent intent = new Intent(this, CouponChoiceActivity.class);
                    intent.putExtra("items", (Serializable) view.getTag());
                    startActivityForResult(intent, 12);
                } else {
                    ToastUtils.show(this, "没有可用卷");
                }

                break;
            case R.id.product_pre_time:
                // 设置预约时间
                setDate(view.getTag().toString());
                break;
            case R.id.product_pre_time_delete:
                // Removing the time from set_pre_times makes the pay JSON omit "time" for that
                // shop. The totals are then refreshed.
                String shopid = view.getTag().toString();
                oreder_pre_times.get(shopid).setText("");
                set_pre_times.remove(shopid);
                // 清除预约时间
                view.setVisibility(View.GONE);
                recount();
                break;
            case R.id.preorder_add_info_content:
                //重新选择收获地址
                Intent intent = new Intent(this, ShippingAddress.class);
                // Both address entries open the same picker with the current address id
                // preselected. The choice comes back under request code 11.
                if (address != null) {
                    intent.putExtra("intent_check",
                            address.getId());
                }
                intent.putExtra("intent", "2");
                startActivityForResult(intent, 11);
                break;
            case R.id.preorder_add_address:
                //选择收获地址
                Intent it = new Intent(this, ShippingAddress.class);
                if (address != null) {
                    it.putExtra("intent_check",
                            address.getId());
                }
                it.putExtra("intent", "2");
                startActivityForResult(it, 11);
                break;
            case R.id.preorder_buy_btn:
                //支付
                if (address != null && !TextUtils.isEmpty(address.getId())) {
                    if (preOrderResponse == null
                            || preOrderResponse.getProducts() == null
                            || preOrderResponse.getProducts().getCart().size() == 0) {
                        Utils.showToast("订单信息获取错误");
                        return;
                    }
                    // Builds one JSON object per shop. man_num and note come from the footer views
                    // stored under that shop id, so addFooter must have run for every shop in the
                    // reply.
                    JsonArray shop_info = new JsonArray();
                    for (PreOrderResponse.ProductsBean.PerShopBean perShopBean : preOrderResponse.getProducts().getCart()) {
                        JsonObject car = new JsonObject();
                        car.addProperty("shop_id", perShopBean.getShop_id());
                        car.addProperty("man_num", oreder_pre_number.get(perShopBean.getShop_id()).getText().toString());
                        car.addProperty("note", message.get(perShopBean.getShop_id()).getText().toString());

                        // The same coupon and courier, when chosen, go on every shop's entry.
                        if (currentCoupon != null) {
                            car.addProperty("coupon_bh", currentCoupon.bh);
                        }
                        car.addProperty("pick_up_status", "1");

                        if (mCourier != null) {
                            car.addProperty("delivery_id",
                                    mCourier.delivery_id);
                        }
                        if (set_pre_times.get(perShopBean.shop_id) != null) {
                            car.addProperty("time", set_pre_times.get(perShopBean.shop_id));
                        }
                        JsonArray products = new JsonArray();
                        for (ProductBean productBean : perShopBean.getPro_arr()) {
                            JsonObject product = new JsonObject();
                            // A non-empty gift_id is sent in the goods_id field in place of the
                            // goods id.
                            if (TextUtils.isEmpty(productBean.gift_id)) {
                                product.addProperty("goods_id", productBean.goods_id);
                            } else {
                                product.addProperty("goods_id", productBean.gift_id);
                            }
                            product.addProperty("num", productBean.num);
                            product.addProperty("cart_id", productBean.id);
                            products.add(product);
                        }
                        car.add("goods_info", products);
                        shop_info.add(car);
                        //清除购物车
                        if (GourmetMerchantDetailsActivity3.cacheCarProduct != null) {
                            List<Product> list = GourmetMerchantDetailsActivity3.cacheCarProduct.get(perShopBean.shop_id);
                            if (list != null) {
                                for (Product product : list) {
                                    product.setChoosed(false);
                                }
                                list.clear();
                                GourmetMerchantDetailsActivity3.cacheCarProduct.remove(perShopBean.shop_id);
                            }
                        }
                    }
                    Intent intent1 = new Intent();
                    intent1.setClass(this, NPayActivity.class);
                    intent1.putExtra("shopInfo", shop_info.toString());
                    intent1.putExtra("addressid", address.getId());
                    intent1.putExtra("order_type", order_type);
                    // The amount passed on is whatever text the payable field currently shows, as
                    // last set by fillData, recount or numberEdit.
                    intent1.putExtra("paymoney", preorder_count_price.getText() + "");
                    startActivity(intent1);
                } else {
                    Utils.showToast("请选择收货人地址");
                }
                break;
        }
    }

    public void setDate(final String shopid) {
        // The picker is built once and reused on later calls; its listener is set again on each
        // call for the tapped shop. The isShowing check keeps a second tap from opening it twice.
        if (pvTime == null) {
            pvTime = new TimePickerView(this,
                    TimePickerView.Type.ALL);
            pvTime.setTime(new Date());
            pvTime.setCyclic(true);
            pvTime.setCancelable(true);
        }
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                //如果选定的时间早于当前时间，则弹出错误
                if (new Date().getTime() > date.getTime()) {
                    Utils.showToast("预约时间设置错误");
                } else {
                    String time = getTime(date);
                    // A valid time is stored under the shop id and shown in that shop's time view.
                    // The delete button found in the same parent is then revealed.
                    set_pre_times.put(shopid, time);
                    oreder_pre_times.get(shopid).setText(time);
                    ((View) oreder_pre_times.get(shopid).getParent()).findViewById(R.id.product_pre_time_delete).setVisibility(View.VISIBLE);
                }
            }
        });
        if (!pvTime.isShowing()) {
            pvTime.show(); //弹出时间选择器
        }
    }

    /**
     * Formats a date as year-month-day plus 24-hour hour:minute, with no seconds, using the
     * default locale and time zone.
     */
    public static String getTime(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    /**
     * Posts the member id, cart ids and goods info to the preview endpoint; the TreeMap keeps the
     * parameters in key order. On status "y" the whole reply is parsed with Gson and rendered. Any
     * other status shows the server's info text, and a network failure shows a generic toast.
     */
    public void getSureOrder(String memberid, String ids, String updateInfo) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("member_id", memberid);
        params.put("cart_ids", ids);
        params.put("goods_info", updateInfo);
        params.put("appid", "appjk");
        CusHttpUtil.post("http://shop.example/app/order_up/order_preview",
                params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            // getString throws JSONException when "status" is missing, and the
                            // exception is only printed.
                            if ("y".equals(response.getString("status"))) {
                                Gson json = new Gson();
                                preOrderResponse = json.fromJson(response.toString(),
                                        PreOrderResponse.class);
                                fillData(preOrderResponse);
                            } else {
                                Utils.showToast(response.optString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFinish(String url) {
                        super.onFinish(url);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                        Utils.showToast("购物操作失败");
                        super.onFailure(error);
                    }
                });

    }

    /**
     * When address is null it does nothing, so the add-address prompt stays visible. Otherwise it
     * hides the prompt and shows the address, phone and name.
     */
    public void fillAddress() {
        if (address != null) {
            preorder_add_address.setVisibility(View.GONE);
            preorder_get_address.setText("收货地址：" + address.getAddress());
            preorder_get_userphone.setText(address.getMobile());
            preorder_get_username.setText("收货人：" + address.getName());
        }
    }

    public void fillData(PreOrderResponse response) {
        PreOrderResponse.ProductsBean productsBean = response.getProducts();
        // The payable first shown is the server's order_price_yf. The recount in each addFooter
        // call then rewrites it with any coupon subtracted.
        preorder_count_price.setText(df.format(productsBean.getOrder_price_yf()));
        address = productsBean.getAddress();
        fillAddress();
        // sectionPosition counts shops, and listPosition counts every row, headers included. For
        // example, shop A with two products gives header 0 and items 1 and 2, and the next shop's
        // header gets 3.
        int sectionPosition = 0;
        int listPosition = 0;
        float favorable_total = 0;

        // Rows from an earlier response are removed so that a second call does not duplicate them.
        preorder_list_content.removeAllViews();

        int shop_count = productsBean.getCart().size();
        ArrayList<ProductBean> productBeens = new ArrayList<>();
        for (int i = 0; i < shop_count; i++) {
            PreOrderResponse.ProductsBean.PerShopBean perShopBean = productsBean.getCart().get(i);
            ProductBean productBean = new ProductBean();
            productBean.isSection = 1;
            productBean.sectionPosition = sectionPosition;
            productBean.listPosition = listPosition++;
            productBean.shop_name = perShopBean.getShop_name();
            productBean.shop_id = perShopBean.getShop_id();
            productBeens.add(productBean);
            // The campaign discounts of all shops are summed into favorable_total.
            if (perShopBean.getShop_campaign() != null) {
                favorable_total += perShopBean.getShop_campaign().getCond_act_satisfy();
            }

            addView(productBean, 1);
            int pro_count = perShopBean.getPro_arr().size();
            for (int j = 0; j < pro_count; j++) {
                ProductBean productBean1 = perShopBean.getPro_arr().get(j);
                productBean1.sectionPosition = sectionPosition;
                productBean1.listPosition = listPosition++;
                productBeens.add(productBean1);
                addView(productBean1, 0);

            }
            addFooter(perShopBean);
            sectionPosition++;
        }
        // The total shown is the payable plus discounts, i.e. the price before campaign discounts:
        // 50 payable with 8 off shows 58.
        preorder_total_price.setText(df.format(productsBean.getOrder_price_yf() + favorable_total));

        preorder_favorable_total_price.setText(df.format(favorable_total));
        // The address tip is shown when either coordinate parses to zero. A null or non-numeric
        // coordinate throws, the exception is swallowed, and the tip keeps its previous
        // visibility.
        try {
            if (address != null && (Double.parseDouble(address.addr_lat) == 0 || Double.parseDouble(address.addr_lng) == 0)) {
                findViewById(R.id.address_tips).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.address_tips).setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Recomputes the totals from the stored reply, not from the rows on screen. Payable is
     * order_price_yf minus the coupon money, and the total is order_price_yf plus the campaign
     * discounts; post_total stays 0. For example, 50 payable, 8 discount and a coupon of 5 give 45
     * and 58. Because it starts from the server figure, any quantity change made through
     * numberEdit is overwritten.
     */
    public void recount() {
        PreOrderResponse.ProductsBean productsBean = preOrderResponse.getProducts();
        int shop_count = productsBean.getCart().size();
        float favorable_total = 0, post_total = 0;
        for (int i = 0; i < shop_count; i++) {
            PreOrderResponse.ProductsBean.PerShopBean perShopBean = productsBean.getCart().get(i);
            if (perShopBean.getShop_campaign() != null) {
                favorable_total += perShopBean.getShop_campaign().getCond_act_satisfy();
            }
        }
        // findViewById returns the first view with this id in the hierarchy, so only that view is
        // hidden, and only when no shop has a campaign.
        if (favorable_total == 0) {
            findViewById(R.id.preorder_footer_youhui_content).setVisibility(View.GONE);
        }
        float coupon = 0;
        if (currentCoupon != null) {
            // The coupon money is parsed as a float, and a non-numeric value throws.
            coupon = Float.parseFloat(currentCoupon.getMoney());
        }

        preorder_count_price.setText(df.format(productsBean.getOrder_price_yf() - post_total - coupon));
        preorder_total_price.setText(df.format(productsBean.getOrder_price_yf() - post_total + favorable_total));

    }

    /**
     * Type 1 inflates a shop header with its name, and type 0 inflates a product row; any other
     * type adds nothing. Rows are appended in call order, so the header, items and footer sequence
     * in fillData sets the on-screen layout.
     */
    public void addView(ProductBean item, int type) {
        if (type == 1) {
            View head_view = LayoutInflater.from(this).inflate(R.layout.preorder_list_item_head, null);
            TextView headTitle = (TextView) head_view
                    .findViewById(R.id.preorder_list_head_title);
            headTitle.setText(item.shop_name);
            preorder_list_content.addView(head_view);

        } else if (type == 0) {
            View item_view = LayoutInflater.from(this).inflate(R.layout.preorder_list_item, null);
            ImageView preorder_list_item_icon = (ImageView) item_view.findViewById(R.id.preorder_list_item_icon);
            TextView preorder_list_item_title = (TextView) item_view.findViewById(R.id.preorder_list_item_title);
            preorder_list_item_title.setText(item.name);
            TextView preorder_list_item_price = (TextView) item_view.findViewById(R.id.preorder_list_item_price);
            TextView preorder_list_item_total_price = (TextView) item_view.findViewById(R.id.preorder_list_item_total_price);
            // An empty price is treated as 0 and written back into the bean.
            if (TextUtils.isEmpty(item.price)) {
                item.price = "0";
            }
            // The row total is unit price × quantity, so a price of "12.5" with quantity 2 shows
            // "25".
            preorder_list_item_total_price.setText(df.format(Float.valueOf(item.price) * item.num));
            preorder_list_item_price.setText(df.format(Float.valueOf(item.price)));
            TextView preorder_list_item_price_dw = (TextView) item_view.findViewById(R.id.preorder_list_item_price_dw);
            preorder_list_item_price_dw.setText("暂无");
            TextView preorder_list_item_count = (TextView) item_view.findViewById(R.id.preorder_list_item_count);

            preorder_list_item_count.setText("x" + item.num);

            // In buy_type "2", every product row overwrites these fields. With several rows,
            // numberEdit edits and prices the last one added.
            if ("2".equals(buy_type)) {
                buy_number_lable = preorder_list_item_count;
                buy_number_lable.setTag(item);
                product_price = Float.valueOf(item.price);
            }
            String url = item.img;
            if (url != null) {
                // Image names without an "http" prefix are joined to the shop's gift image path. A
                // null image leaves the icon unset.
                if (!url.startsWith("http")) {
                    url = "http://shop.example/gift_imgs/" + url;
                }
                ImageUtil.displayImageUseDefOptions(
                        url,
                        preorder_list_item_icon);
            }
            preorder_list_content.addView(item_view);
        }
    }

    /**
     * Builds one shop's footer and registers its note, time and party-size views under the shop
     * id. It shows opening hours, coupon count, campaign, box fee, freight and, in buy_type "2",
     * the quantity editor. Finally it appends the footer and calls recount.
     */
    public void addFooter(PreOrderResponse.ProductsBean.PerShopBean item) {

        View foot_view = LayoutInflater.from(this).inflate(R.layout.preorder_list_item_foot, null);
        EditText perorder_product_text = (EditText) foot_view.findViewById(R.id.perorder_product_text);

        TextView product_pre_time = (TextView) foot_view.findViewById(R.id.product_pre_time);
        //用户留言
        message.put(item.shop_id, perorder_product_text);
        //预约时间
        oreder_pre_times.put(item.shop_id, product_pre_time);
        //预定人数
        oreder_pre_number.put(item.shop_id,
                (TextView) foot_view.findViewById(R.id.et_dbli_num));
        product_pre_time.setTag(item.shop_id);

        ImageView product_pre_time_delete = (ImageView) foot_view.findViewById(R.id.product_pre_time_delete);

        product_pre_time_delete.setTag(item.shop_id);

        TextView product_pre_time_tips = (TextView) foot_view.findViewById(R.id.product_pre_time_tips);
        //营业时间
        if (!TextUtils.isEmpty(item.stop_time) && !TextUtils.isEmpty(item.open_time)) {
            // The "#" marks the end of the string, so only a trailing ":00" is removed. For
            // example, "09:00:00" becomes "09:00".
            String time_tips = (item.open_time + "#").replace(":00#", "");
            time_tips += "  " + (item.stop_time + "#").replace(":00#", "");
            product_pre_time_tips.setText("(" + time_tips + ")");
        }

        List<CouponBean> couponBeens = item.getCoupon_info_arr();
        //优惠券
        product_pre_coupon_tips = (TextView) foot_view.findViewById(R.id.product_pre_coupon_tips);
        TextView view = (TextView) foot_view.findViewById(R.id.product_pre_coupon_tips_size);
        product_pre_coupon = (TextView) foot_view.findViewById(R.id.product_pre_coupon);
        comment_money_flag = (TextView) foot_view.findViewById(R.id.comment_money_flag);
        product_pre_coupon_delete = (ImageView) foot_view.findViewById(R.id.product_pre_coupon_delete);
        View product_pre_coupon_content = foot_view.findViewById(R.id.product_pre_coupon_content);
        // The list goes into the tag only when it is non-empty. things() shows a toast when the
        // tag is missing.
        if (couponBeens != null && couponBeens.size() > 0) {
            product_pre_coupon.setText(couponBeens.size() + "张可用");
            product_pre_coupon_content.setTag(couponBeens);
        } else {
            product_pre_coupon.setText("无可用卷");
        }

        View preorder_item_youhui_content = foot_view.findViewById(R.id.preorder_item_youhui_content);
        View preorder_item_youhui_content_line = foot_view.findViewById(R.id.preorder_item_youhui_content_line);
        TextView preorder_item_youhui = (TextView) foot_view.findViewById(R.id.preorder_item_youhui);
        TextView preorder_item_youhui_price = (TextView) foot_view.findViewById(R.id.preorder_item_youhui_price);

        if (item.shop_campaign == null) {
            preorder_item_youhui_content.setVisibility(View.GONE);
            preorder_item_youhui_content_line.setVisibility(View.GONE);
        } else {
            preorder_item_youhui.setText(item.shop_campaign.cond_desc);
            preorder_item_youhui_price.setText(df.format(item.shop_campaign.cond_act_satisfy));
        }

        View preorder_item_box_content = foot_view.findViewById(R.id.preorder_item_box_content);
        View preorder_item_box_content_line = foot_view.findViewById(R.id.preorder_item_box_content_line);

        TextView preorder_item_box_price = (TextView) foot_view.findViewById(R.id.preorder_item_box_price);

        // The box fee row is hidden when the fee is exactly 0.
        if (item.shop_price_box == 0) {
            preorder_item_box_content.setVisibility(View.GONE);
            preorder_item_box_content_line.setVisibility(View.GONE);
        } else {
            preorder_item_box_price.setText(item.shop_price_box + "");
        }

        // Relies on addView having just set buy_number_lable for this shop's product row. Its "x3"
        // text seeds the editor as "3".
        if ("2".equals(buy_type)) {
            buy_number_edit = (TextView) foot_view.findViewById(R.id.pre_num);
            View preorder_footer_number_content = foot_view.findViewById(R.id.preorder_footer_number_content);
            preorder_footer_number_content.setVisibility(View.VISIBLE);
            buy_number_edit.setText(buy_number_lable.getText().toString().replace("x", ""));
        }

        View preorder_item_post_price_content = foot_view.findViewById(R.id.preorder_item_post_price_content);
        TextView preorder_item_post_price = (TextView) foot_view.findViewById(R.id.preorder_item_post_price);
        TextView preorder_item_post_flag = (TextView) foot_view.findViewById(R.id.preorder_item_post_flag);
        // An empty freight is treated as "0". product_post_price ends up holding the freight of
        // the last shop processed, and numberEdit uses that value.
        if (TextUtils.isEmpty(item.shop_freight)) {
            item.shop_freight = "0";
        }
        product_post_price = Float.parseFloat(item.shop_freight);
        if (Float.parseFloat(item.shop_freight) > 0) {
            preorder_item_post_price.setText(item.shop_freight);
            preorder_item_post_flag.setVisibility(View.VISIBLE);
        } else {
            preorder_item_post_price.setText("包邮");
            preorder_item_post_price.setTextColor(Color.parseColor("#565656"));
            preorder_item_post_flag.setVisibility(View.GONE);
        }

        RadioGroup group = (RadioGroup) foot_view.findViewById(R.id.preorder_post_type);

        preorder_list_content.addView(foot_view);
        // recount needs preOrderResponse to be assigned, and both request handlers assign it
        // before calling fillData.
        recount();

    }

    /**
     * Member id comes from preferences; "ids" and "info" come from the launching intent.
     */
    public void getOrderInfo() {
        ids = getIntent().getStringExtra("ids");
        String memberid = PreferencesUtils.getString(this, "member_id");
        getSureOrder(memberid, ids, getIntent().getStringExtra("info"));
    }

    /**
     * Handles the reply the same way as getSureOrder, but asks the server to copy the earlier
     * order given by "oid".
     */
    public void getOnceMore() {
        String memberid = PreferencesUtils.getString(this, "member_id");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("order_id", getIntent().getStringExtra("oid"));
        params.put("member_id", memberid);
        params.put("appid", "appjk");
        CusHttpUtil.post("http://shop.example/app/order_up/order_copy",
                params,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        try {
                            if ("y".equals(response.getString("status"))) {
                                Gson json = new Gson();
                                preOrderResponse = json.fromJson(response.toString(),
                                        PreOrderResponse.class);
                                fillData(preOrderResponse);
                            } else {
                                Utils.showToast(response.optString("info"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFinish(String url) {
                        super.onFinish(url);
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        error.printStackTrace();
                        Utils.showToast("购物操作失败");
                        super.onFailure(error);
                    }
                });

    }

    /**
     * Toggles the selection among courier chips built by fillCourier. Tapping the selected chip
     * deselects it and resets the label. Tapping another chip selects it and shows its tag, which
     * is the delivery id. mCourier is not changed here.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (selectCourier != null) {
                selectCourier.setSelected(false);
            }
            if (selectCourier == view) {

                preorder_set_courier.setText("指定骑手");
                preorder_set_courier_del.setVisibility(View.GONE);
                selectCourier = null;

            } else {
                selectCourier = (TextView) view;
                selectCourier.setSelected(true);
                preorder_set_courier_del.setVisibility(View.VISIBLE);
                preorder_set_courier.setText("指定骑手：" + selectCourier.getTag());
            }

        }
    };

    /**
     * Expects courierResponse to be set. It rebuilds one chip per courier, with the nickname as
     * text and the delivery id as tag.
     */
    public void fillCourier() {
        List<CourierBean> courierBeanList = courierResponse.getCont();
        int count = courierBeanList.size();

        preorder_courier_content.removeAllViews();
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.preorder_courier_item, null);
            textView.setText(courierBeanList.get(i).getNichen());
            textView.setTag(
                    courierBeanList.get(i)
                            .getDelivery_id());
            preorder_courier_content.addView(textView);
            textView.setOnClickListener(clickListener);
        }

    }

    // 返回键盘事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the soft keyboard using the list's window token, finishes the screen, and
        // still passes the event on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(preorder_list_content.getWindowToken(),
                    0);
            NPreOrderActivity.this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Party-size stepper; the count view sits in the clicked button's parent. Empty text counts as
     * 1. Pressing minus at 1 gives 0, which is raised back to 1, so the count stays at least 1.
     */
    public void addPerson(View view) {

        TextView et_dbli_num = (TextView) ((ViewGroup) view.getParent()).findViewById(R.id.et_dbli_num);
        String num_str = et_dbli_num
                .getText().toString();
        if (TextUtils.isEmpty(num_str)) {
            num_str = "1";
        }
        int num = Integer.parseInt(num_str);
        if (view.getId() == R.id.tv_dbli_jian) {
            num--;
        } else {
            num++;
        }
        if (num == 0) {
            num = 1;
        }
        num_str = num + "";
        et_dbli_num.setText(num_str);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles an address delivered as a new intent with result 11 by building a fresh
        // AddressBean from the extras. The coordinate check uses the separate "address_bean"
        // extra. When that extra is missing the tip is hidden; when a coordinate is bad the tip is
        // left as it was.
        if (intent != null && intent.getIntExtra("result", 0) == 11) {
            address = new PreOrderResponse.ProductsBean.AddressBean();
            address.address = intent.getStringExtra("address");
            address.id = intent.getStringExtra("id");
            address.name = intent.getStringExtra("name");
            address.mobile = intent.getStringExtra("phone");
            // 地址范围控制
            ShippingAddressInfo addressInfo = (ShippingAddressInfo) intent.getSerializableExtra("address_bean");
            try {
                if (addressInfo != null && (Double.parseDouble(addressInfo.addr_lat) == 0 || Double.parseDouble(addressInfo.addr_lng) == 0)) {
                    findViewById(R.id.address_tips).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.address_tips).setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }

            fillAddress();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 11:
                // Result 11 carries the chosen address in the data extras. The coordinate tip is
                // not rechecked on this path.
                if (resultCode == 11) {
                    address = new PreOrderResponse.ProductsBean.AddressBean();
                    address.address = data.getStringExtra("address");
                    address.id = data.getStringExtra("id");
                    address.name = data.getStringExtra("name");
                    address.mobile = data.getStringExtra("phone");
                    fillAddress();

                }
                break;
            case 12:
                // Shows the coupon's threshold, amount, delete icon and currency mark, then
                // recount subtracts the coupon from the payable.
                if (resultCode == 10001) {
                    CouponBean couponBean = (CouponBean) data.getSerializableExtra("choice");
                    if (couponBean != null) {
                        currentCoupon = couponBean;
                        product_pre_coupon_tips.setText("满" + couponBean.full_amount + "元可用");

                        product_pre_coupon.setText(couponBean.getMoney());
                        product_pre_coupon.setTextColor(Color.parseColor("#ff5ac994"));
                        product_pre_coupon_delete.setVisibility(View.VISIBLE);
                        comment_money_flag.setVisibility(View.VISIBLE);
                        recount();
                    }
                }
                break;
            case 10001:
                // Result 11001 with data sets the courier, and 11002 clears it. Any other result
                // keeps the current courier.
                if (11001 == resultCode && data != null) {
                    //选中
                    mCourier = (CourierBean) data.getSerializableExtra("courier");
                    preorder_set_courier_del.setVisibility(View.VISIBLE);
                    preorder_set_courier.setText("指定骑手："+mCourier.nichen);
                } else if (11002 == resultCode) {
                    //没有骑手
                    mCourier = null;
                    preorder_set_courier_del.setVisibility(View.GONE);
                    preorder_set_courier.setText("指定骑手");
                }
                break;
            default:
                break;
        }

    }

}
