/*
 * Checks the coupon choice and courier choice that the order screen opens for result. It checks
 * how their results come back into the order and into the shop info handed on at 去支付, and it
 * checks the member's coupon list with its reloads. The helpers work as a chain: openOrder builds
 * the order screen, next builds whichever screen it started last from that intent, back delivers
 * that screen's result to the order screen, and paid reads the first shop object that checkout
 * passes on. Two tests stop the server to check how failures are shown.
 */
package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.activity.CouponActivity;
import com.galvitia.nanchuanfacecard.activity.CouponChoiceActivity;
import com.galvitia.nanchuanfacecard.activity.CouriersActivity;
import com.galvitia.nanchuanfacecard.activity.NPreOrderActivity;
import com.galvitia.nanchuanfacecard.model.CouponBean;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

public class CouponsAndCouriersTest extends ScreenTest {
    private NPreOrderActivity order;
    private CouriersActivity couriers;

    /** The order screen for cart line 11 (川味小馆), as member 1. */
    private void openOrder() {
        login("1");
        // ids names the cart line to order; the wait expects three rows, since one shop gives a
        // header, a product and a footer.
        Intent intent = new Intent(app(), NPreOrderActivity.class).putExtra("ids", "11").putExtra("info", "");
        order = Robolectric.buildActivity(NPreOrderActivity.class, intent).setup().get();
        waitFor("the order", () -> ((ViewGroup) order.findViewById(R.id.preorder_list_content)).getChildCount() == 3);
    }

    /** Opens the screen that the order screen started last, with its intent. */
    private <T extends Activity> T next(Class<T> type) {
        // Peeking leaves the started request in place, so back can still take it later.
        Intent started = shadowOf(order).peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands what the finished screen set back to the order screen. */
    private void back(Activity from) {
        assertTrue(from.isFinishing());
        // Taking the request consumes it, so a later next sees only screens started afterwards.
        Intent request = shadowOf(order).getNextStartedActivityForResult().intent;
        // The finished screen's code and data reach the order screen's onActivityResult as if the
        // system returned them; idle then lets any work that this posts finish.
        shadowOf(order).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    /** Taps 去支付 and answers the order's first shop as NPayActivity receives it. */
    private JsonObject paid() {
        click(order.findViewById(R.id.preorder_buy_btn));
        // The checkout intent carries the shops as a JSON array string under shopInfo.
        String shops = shadowOf(order).getNextStartedActivity().getStringExtra("shopInfo");
        return JsonParser.parseString(shops).getAsJsonArray().get(0).getAsJsonObject();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void couponChoiceShowsTheHandedCouponsAndReturnsTheTappedOne() {
        openOrder();
        click(order.findViewById(R.id.product_pre_coupon_content));
        CouponChoiceActivity choice = next(CouponChoiceActivity.class);
        AbsListView grid = (AbsListView) choice.findViewById(R.id.gv_pca_dfa_dc);
        idle();
        assertEquals(1, grid.getChildCount()); // only SC101A is usable for 56
        View row = grid.getChildAt(0);
        assertEquals("5", text(row, R.id.coupon_item_moeny));
        assertEquals("满30元可用", text(row, R.id.coupon_item_action));
        assertEquals("2024-01-01 至 2099-12-31", text(row, R.id.coupon_item_time));
        assertEquals("限商家：川味小馆", text(row, R.id.coupon_item_limit_type));
        assertEquals("满减同享", text(row, R.id.coupon_item_event));

        grid.performItemClick(row, 0, 0);
        // Tapping a coupon finishes the choice screen with result code 10001 and the chosen
        // CouponBean under choice.
        assertEquals(10001, shadowOf(choice).getResultCode());
        assertEquals("SC101A", ((CouponBean) shadowOf(choice).getResultIntent().getSerializableExtra("choice")).bh);
        back(choice);
        View foot = order.findViewById(R.id.product_pre_coupon_content);
        assertEquals("5", text(foot, R.id.product_pre_coupon));
        assertEquals("满30元可用", text(foot, R.id.product_pre_coupon_tips));
        assertEquals("48", text(order.getWindow().getDecorView(), R.id.preorder_count_price)); // 53 - 5
        // The chosen coupon's number travels to payment as coupon_bh.
        assertEquals("SC101A", paid().get("coupon_bh").getAsString());
    }

    /** Taps 指定骑手 and opens the couriers screen it starts; answers its rows once they are in. */
    private ViewGroup couriers() {
        click(order.findViewById(R.id.preorder_set_courier));
        couriers = next(CouriersActivity.class);
        ViewGroup rows = (ViewGroup) couriers.findViewById(R.id.info_content);
        // Courier rows load from the server, so the helper waits for all three.
        waitFor("the couriers", () -> rows.getChildCount() == 3);
        return rows;
    }

    private boolean marked(ViewGroup rows, int i) {
        // A row counts as marked when its index label is selected.
        return rows.getChildAt(i).findViewById(R.id.courier_item_index).isSelected();
    }

    @Test
    public void couriersAreListedMarkedChosenAndCleared() {
        openOrder();
        TextView courier = (TextView) order.findViewById(R.id.preorder_set_courier);
        View delete = order.findViewById(R.id.preorder_set_courier_del);
        ViewGroup rows = couriers();
        assertEquals("编号：201   小李", text(rows.getChildAt(0), R.id.courier_item_index));
        assertEquals("综合评分 4.9", text(rows.getChildAt(0), R.id.courier_item_code));
        assertFalse(marked(rows, 0));
        // Tapping row 2 finishes the screen with result code 11001; the order then shows that
        // courier's name and sends its id 203 as delivery_id.
        click(rows.getChildAt(2));
        assertEquals(11001, shadowOf(couriers).getResultCode());
        back(couriers);
        assertEquals("指定骑手：老陈", courier.getText().toString());
        assertEquals(View.VISIBLE, delete.getVisibility());
        assertEquals("203", paid().get("delivery_id").getAsString());

        rows = couriers(); // the current one is marked; 不指定 clears it
        assertTrue(marked(rows, 2));
        assertFalse(marked(rows, 1));
        // The head button ends the screen with result code 11002.
        click(couriers.findViewById(R.id.head3_btn_bj));
        assertEquals(11002, shadowOf(couriers).getResultCode());
        back(couriers);
        assertEquals("指定骑手", courier.getText().toString());
        assertEquals(View.GONE, delete.getVisibility());

        click(couriers().getChildAt(0)); // chosen once more, then removed with the delete mark
        back(couriers);
        assertEquals("指定骑手：小李", courier.getText().toString());
        // The delete mark clears the choice without opening the couriers screen, and checkout then
        // leaves out delivery_id.
        click(delete);
        assertEquals("指定骑手", courier.getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
        assertFalse(paid().has("delivery_id"));
    }

    @Test
    public void couriersScreenWithTheServerDownClosesItsLoadingDialog() {
        server.stop();
        CouriersActivity couriers = Robolectric.buildActivity(CouriersActivity.class).setup().get();
        // After the failed request the loading dialog is dismissed, and the list stays empty.
        waitFor("the failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, ((ViewGroup) couriers.findViewById(R.id.info_content)).getChildCount());
    }

    @Test
    public void couponListShowsTheMembersCouponsAndReloads() throws Exception {
        login("1");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class).setup().get();
        AbsListView grid = (AbsListView) coupons.findViewById(R.id.gv_pca_dfa_dc);
        // The member's two coupons load from the server into the grid.
        waitFor("the coupons", () -> grid.getChildCount() == 2);
        View open = grid.getChildAt(0);
        assertEquals("5", text(open, R.id.coupon_item_moeny));
        assertEquals("满30元可用", text(open, R.id.coupon_item_action));
        assertEquals("2024-01-01 至 2099-12-31", text(open, R.id.coupon_item_time));
        assertEquals("限时段：08:00 - 22:00", text(open, R.id.coupon_item_limit_time));
        assertEquals(View.GONE, open.findViewById(R.id.coupon_item_limit_type).getVisibility());
        // A coupon that has not ended hides the expiry mark, and one without a shop limit hides
        // that line.
        assertEquals(View.GONE, open.findViewById(R.id.coupon_item_time_out).getVisibility());
        View past = grid.getChildAt(1); // ended 2020-12-31: the coupon_item_outtime row, marked
        View mark = past.findViewById(R.id.coupon_item_time_out);
        assertEquals(View.VISIBLE, mark.getVisibility());
        // The mark's sibling in the same parent carries the 已过期 text.
        assertEquals("已过期", ((TextView) ((ViewGroup) mark.getParent()).getChildAt(1)).getText().toString());
        assertEquals("限商家：川味小馆", text(past, R.id.coupon_item_limit_type));

        // each reload empties the list and asks again: with the server down that shows 网络异常
        server.stop();
        // A downward drag on the refresh view starts a reload.
        drag(coupons.findViewById(R.id.refresh_view_dfa_dc), 10, 300);
        waitFor("the failed reload", () -> "网络异常".equals(toast()));
        // A failed reload leaves the list empty instead of restoring the old coupons.
        assertEquals(0, grid.getAdapter().getCount());
        // server is reassigned, so the next stop acts on the running one.
        server = StandInServer.start();
        click(coupons.findViewById(R.id.dc_dfa_1));
        waitFor("the reload", () -> grid.getAdapter().getCount() == 2);
        server.stop();
        // Clears earlier toasts, so the old 网络异常 cannot end the next wait.
        ShadowToast.reset();
        // Clicked directly, so the grid is checked straight after the tap, before the failed
        // request is answered.
        coupons.findViewById(R.id.dc_dfa_3).performClick();
        assertEquals(0, grid.getCount()); // emptied at once
        waitFor("the failed reload", () -> "网络异常".equals(toast()));
        assertEquals(0, grid.getAdapter().getCount());
        click(coupons.findViewById(R.id.dc_dfa_4));
        // This tab only toasts 暂未开通.
        assertEquals("暂未开通", toast());
    }
}
