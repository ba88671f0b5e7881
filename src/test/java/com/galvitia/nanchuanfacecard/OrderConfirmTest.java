/*
 * Tests NPreOrderActivity, the order-confirmation screen, for member "1" unless a test logs in as
 * someone else. The order is built either from cart ids ("ids") or from an earlier order ("oid").
 * Each shop contributes a header row, its product rows and a footer row to
 * `preorder_list_content`. Tests read those rows, change counts, reservation times and addresses,
 * then check the extras and the shopInfo JSON passed to NPayActivity. They also cover toasts for
 * refusals and a stopped server.
 */
package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.galvitia.nanchuanfacecard.activity.MainActivity;
import com.galvitia.nanchuanfacecard.activity.NPayActivity;
import com.galvitia.nanchuanfacecard.activity.NPreOrderActivity;
import com.galvitia.nanchuanfacecard.activity.ShippingAddress;
import com.galvitia.nanchuanfacecard.util.PerfHelper;
import com.galvitia.nanchuanfacecard.util.PreferencesUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OrderConfirmTest extends ScreenTest {
    private ActivityController<NPreOrderActivity> controller;
    private NPreOrderActivity order;
    /**
     * The rows container is reassigned by every `start`, so helpers always read the latest screen.
     */
    private LinearLayout rows;

    @Before
    public void member1() {
        login("1");
    }

    /** Opens the screen with the given extras (pairs) and waits for its rows. */
    private void open(String... extras) {
        start(extras);
        waitFor("the order", () -> rows.getChildCount() > 0);
    }

    /**
     * Extras are key/value pairs in turn. An odd count throws ArrayIndexOutOfBoundsException.
     * Unlike `open`, this does not wait, because a refused order never gets rows.
     */
    private void start(String... extras) {
        Intent intent = new Intent(app(), NPreOrderActivity.class);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        controller = Robolectric.buildActivity(NPreOrderActivity.class, intent).setup();
        order = controller.get();
        rows = (LinearLayout) order.findViewById(R.id.preorder_list_content);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(order.getWindow().getDecorView(), id);
    }

    @Test
    public void buildsTheOrderFromTheCart() {
        open("ids", "11,12,13,14", "info", "");
        // Two shops at four rows each give eight rows. Row 3 is the first shop's footer and row 7
        // the second's.
        assertEquals(8, rows.getChildCount()); // per shop: header, two products, footer
        assertEquals("川味小馆", text(rows.getChildAt(0), R.id.preorder_list_head_title));
        View pork = rows.getChildAt(1);
        assertEquals("回锅肉", text(pork, R.id.preorder_list_item_title));
        assertEquals("x2", text(pork, R.id.preorder_list_item_count));
        assertEquals("56", text(pork, R.id.preorder_list_item_total_price));
        View foot = rows.getChildAt(3);
        assertEquals("满50减10", text(foot, R.id.preorder_item_youhui));
        assertEquals("3.0", text(foot, R.id.preorder_item_box_price));
        assertEquals("5", text(foot, R.id.preorder_item_post_price));
        assertEquals("1张可用", text(foot, R.id.product_pre_coupon));
        assertEquals("(08:00  22:00)", text(foot, R.id.product_pre_time_tips));
        // Row 6 is the second shop's second product, priced at 18.
        assertEquals("18", text(rows.getChildAt(6), R.id.preorder_list_item_total_price));
        View noodles = rows.getChildAt(7);
        // The second shop ships free: its postage text is "包邮" and the postage flag is hidden.
        assertEquals("包邮", text(noodles, R.id.preorder_item_post_price));
        assertEquals(View.GONE, noodles.findViewById(R.id.preorder_item_post_flag).getVisibility());
        assertEquals("(06:30  21:00)", text(noodles, R.id.product_pre_time_tips));
        // 76 + 28.5 to pay, with 10 + 5 off
        assertEquals("104.5", text(R.id.preorder_count_price));
        // The total before discounts is the amount to pay plus the discounts: 104.5 + 15 = 119.5.
        assertEquals("119.5", text(R.id.preorder_total_price));
        assertEquals("15", text(R.id.preorder_favorable_total_price));
        assertEquals("收货人：张小明", text(R.id.preorder_get_username));
        assertEquals("收货地址：人民路12号3栋2单元", text(R.id.preorder_get_address));
    }

    @Test
    public void buildsTheOrderAgainFromAnEarlierOne() {
        open("oid", "1001");
        assertEquals(4, rows.getChildCount());
        assertEquals("鱼香肉丝", text(rows.getChildAt(1), R.id.preorder_list_item_title));
        assertEquals("x2", text(rows.getChildAt(2), R.id.preorder_list_item_count));
        assertEquals("76", text(rows.getChildAt(2), R.id.preorder_list_item_total_price));
        assertEquals("96", text(R.id.preorder_count_price)); // 20 + 76, box 5, freight 5, 10 off
    }

    @Test
    public void choosesAnotherAddress() {
        // Member 1 has two addresses. The current one, "张小明", is shown activated, and choosing
        // "李芳" returns its id "2" to the order screen.
        open("ids", "11", "info", "");
        click(order.findViewById(R.id.preorder_add_info_content));
        Intent request = shadowOf(order).getNextStartedActivity();
        ShippingAddress addresses = Robolectric.buildActivity(ShippingAddress.class, request).setup().get();
        AbsListView list = (AbsListView) addresses.findViewById(R.id.address_list);
        waitFor("the addresses", () -> list.getChildCount() == 2);
        assertEquals("张小明", text(list.getChildAt(0), R.id.address_item_name));
        assertEquals("滨江大道88号", text(list.getChildAt(1), R.id.address_item_address));
        assertTrue(list.getChildAt(0).isActivated()); // the current one
        assertFalse(list.getChildAt(1).isActivated());
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(addresses.isFinishing());
        // Hands the list's result back as Android would on return. The order screen then shows the
        // chosen name, phone and address, and passes "2" on when buying.
        shadowOf(order).receiveResult(request, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("收货人：李芳", text(R.id.preorder_get_username));
        assertEquals("15800000002", text(R.id.preorder_get_userphone));
        assertEquals("收货地址：滨江大道88号", text(R.id.preorder_get_address));
        click(order.findViewById(R.id.preorder_buy_btn));
        assertEquals("2", shadowOf(order).getNextStartedActivity().getStringExtra("addressid"));
    }

    @Test
    public void paysWithPartySizeNoteAndReservationTime() {
        open("ids", "11,12,13,14", "info", "");
        View foot = rows.getChildAt(3);
        View noodles = rows.getChildAt(7);
        // A footer's plus raises the party size, sent as `man_num`. The second footer's minus
        // leaves it at 1.
        click(foot.findViewById(R.id.tv_dbli_jia));
        click(noodles.findViewById(R.id.tv_dbli_jian));
        assertEquals("2", text(foot, R.id.et_dbli_num));
        assertEquals("1", text(noodles, R.id.et_dbli_num)); // never below 1
        ((EditText) foot.findViewById(R.id.perorder_product_text)).setText("少放辣");

        // A time one day back is refused with a toast and leaves the field empty. Two days forward
        // from there, that is tomorrow, is accepted and shown to the minute in "yyyy-MM-dd HH:mm".
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, -1);
        pickTime(foot, when);
        assertEquals("预约时间设置错误", toast());
        assertEquals("", text(foot, R.id.product_pre_time));
        when.add(Calendar.DAY_OF_MONTH, 2);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(when.getTime());
        pickTime(noodles, when);
        assertEquals(time, text(noodles, R.id.product_pre_time));
        pickTime(foot, when);
        // Deleting the first shop's time removes the "time" key from its JSON entirely, while the
        // second shop keeps its time.
        click(foot.findViewById(R.id.product_pre_time_delete));
        assertEquals("", text(foot, R.id.product_pre_time));
        click(order.findViewById(R.id.preorder_buy_btn));
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(NPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("1", pay.getStringExtra("addressid"));
        // The pay amount is the 104.5 to pay shown on the screen, after discounts.
        assertEquals("104.5", pay.getStringExtra("paymoney"));
        JsonArray shops = JsonParser.parseString(pay.getStringExtra("shopInfo")).getAsJsonArray();
        assertEquals(2, shops.size());
        JsonObject first = shops.get(0).getAsJsonObject();
        assertEquals("101", first.get("shop_id").getAsString());
        assertEquals("2", first.get("man_num").getAsString());
        assertEquals("少放辣", first.get("note").getAsString());
        assertFalse(first.has("time"));
        JsonObject pork = first.getAsJsonArray("goods_info").get(0).getAsJsonObject();
        assertEquals(2, pork.get("num").getAsInt());
        // Each product entry carries its cart id, so cart id "14" is the second shop's second
        // product.
        assertEquals("11", pork.get("cart_id").getAsString());
        JsonObject second = shops.get(1).getAsJsonObject();
        assertEquals("1", second.get("man_num").getAsString());
        assertEquals(time, second.get("time").getAsString());
        assertEquals("14", second.getAsJsonArray("goods_info").get(1).getAsJsonObject().get("cart_id").getAsString());
    }

    /** Sets the reservation picker of a shop's footer to the given minute and confirms it. */
    private void pickTime(View foot, Calendar when) {
        click(foot.findViewById(R.id.product_pre_time));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View content = dialog.getWindow().getDecorView();
        find(content, DatePicker.class).updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH),
                when.get(Calendar.DAY_OF_MONTH));
        find(content, TimePicker.class).setHour(when.get(Calendar.HOUR_OF_DAY));
        find(content, TimePicker.class).setMinute(when.get(Calendar.MINUTE));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Searches depth-first in pre-order and returns the first view of the given type, or null if
     * there is none. Callers use the result directly, so a missing picker fails with a
     * NullPointerException.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void countButtonsOfABuyNowOrderSetTheAmountAndTheOrderedCount() {
        // Buy type "2" gives a single product. Its rows are header, product and footer, and the
        // footer holds the count stepper starting at 2.
        open("ids", "11", "info", "", "buy_type", "2");
        View foot = rows.getChildAt(2);
        assertEquals("2", text(foot, R.id.pre_num));
        click(foot.findViewById(R.id.pre_number_up));
        assertEquals("x3", text(rows.getChildAt(1), R.id.preorder_list_item_count));
        assertEquals("84", text(R.id.preorder_count_price)); // 3 x 28, free postage from 68
        click(foot.findViewById(R.id.pre_number_down));
        assertEquals("61", text(R.id.preorder_count_price)); // 2 x 28 + postage 5
        // Two downs from 2 stop at 1, the minimum. The total is then 28 + 5 postage = 33.
        click(foot.findViewById(R.id.pre_number_down));
        click(foot.findViewById(R.id.pre_number_down));
        assertEquals("1", text(foot, R.id.pre_num));
        assertEquals("33", text(R.id.preorder_count_price));
        click(order.findViewById(R.id.preorder_buy_btn)); // the order carries the count shown
        JsonObject shop = JsonParser.parseString(shadowOf(order).getNextStartedActivity()
                .getStringExtra("shopInfo")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(1, shop.getAsJsonArray("goods_info").get(0).getAsJsonObject().get("num").getAsInt());
    }

    @Test
    public void payingWithoutAnAddressAsksForOne() {
        login("2"); // member 2 has no address; order 1002 is theirs
        open("oid", "1002");
        // The add-address prompt is visible because member 2 has no address, and buying is refused
        // before the pay screen starts.
        assertEquals(View.VISIBLE, order.findViewById(R.id.preorder_add_address).getVisibility());
        click(order.findViewById(R.id.preorder_buy_btn));
        assertEquals("请选择收货人地址", toast());
        assertNull(shadowOf(order).getNextStartedActivity());
    }

    @Test
    public void aPaymentReportedLaterSendsTheMemberHome() {
        PerfHelper.setInfo("pay_result", true); // left over from before: ignored
        open("ids", "11", "info", "");
        assertNull(shadowOf(order).getNextStartedActivity());
        PerfHelper.setInfo("pay_result", true);
        // The flag is checked on resume. Once set, the screen opens MainActivity with the
        // pay-success action, finishes and clears the flag.
        controller.pause().resume();
        Intent home = shadowOf(order).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("com.galvitia.nanchuanfacecard.paysuccess", home.getAction());
        assertTrue(order.isFinishing());
        assertFalse(PreferencesUtils.getBoolean(app(), "pay_result"));
    }

    @Test
    public void refusalsAndAServerDownAreToasted() {
        // Cart id "99" is not in member 1's cart, so the server's refusal is toasted and no rows
        // are built.
        start("ids", "99", "info", "");
        waitFor("the refusal", () -> "购物车中没有这件商品：99".equals(toast()));
        assertEquals(0, rows.getChildCount());
        start("oid", "1002"); // member 2's order
        waitFor("the refusal", () -> "订单不存在".equals(toast()));
        // With the server stopped, every request fails with the generic "购物操作失败" toast.
        server.stop();
        start("ids", "11", "info", "");
        waitFor("the failure", () -> "购物操作失败".equals(toast()));
    }
}
