/*
 * Drives the shopping cart screen as member 1, against a server whose cart holds four lines. It
 * checks the shown lines, ticking and totals, checkout into the order screen, deletion after
 * confirmation, saving counts when the screen is left, and the toast when the server is down. Each
 * test but the last opens the screen through open, which waits until all four lines are laid out.
 */
package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.activity.NPreOrderActivity;
import com.galvitia.nanchuanfacecard.activity.ShoppingCartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;


/** A tall screen, so that all four lines of the cart are laid out. */
@Config(qualifiers = "h1000dp")
public class CartTest extends ScreenTest {
    /**
     * Kept so tests can pause, stop and resume the same activity.
     */
    private ActivityController<ShoppingCartActivity> controller;
    private ShoppingCartActivity cart;
    private ListView lines;

    private void open() {
        login("1");
        controller = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        cart = controller.get();
        lines = (ListView) cart.findViewById(R.id.lv_sca_shoping);
        // Lines arrive asynchronously, so nothing is read before four rows are laid out.
        waitFor("the cart", () -> lines.getChildCount() == 4);
    }

    private View line(int i) {
        return lines.getChildAt(i);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void tick(int i) {
        click(line(i).findViewById(R.id.cb_scli));
    }

    @Test
    public void listsTicksAndChecksOut() {
        open();
        assertEquals("回锅肉", text(line(0), R.id.tv_scli_name));
        assertEquals("大份", text(line(0), R.id.tv_scli_size));
        assertEquals("冰", text(line(3), R.id.tv_scli_color));
        assertEquals("¥28.0", text(line(0), R.id.tv_scli_price));
        assertEquals("2", text(line(0), R.id.tv_scli_num));

        tick(0);
        assertEquals("¥56.0元", text(cart.getWindow().getDecorView(), R.id.tv_sca_total));
        assertEquals("(1)", text(cart.getWindow().getDecorView(), R.id.tv_sca_n));
        click(line(0).findViewById(R.id.tv_scli_jia));
        assertEquals("3", text(line(0), R.id.tv_scli_num));
        // With the line ticked, adding one more raises the count to 3 and the total to 3 × 28 =
        // 84.
        assertEquals("¥84.0元", text(cart.getWindow().getDecorView(), R.id.tv_sca_total));
        tick(1);
        tick(2);
        tick(3);
        // all four ticked one by one: the 全选 box follows
        assertTrue(((CheckBox) cart.findViewById(R.id.cb_sca_allshopping)).isChecked());
        assertEquals("(4)", text(cart.getWindow().getDecorView(), R.id.tv_sca_n));
        // The other three lines add 55, since 139 − 84 = 55.
        assertEquals("¥139.0元", text(cart.getWindow().getDecorView(), R.id.tv_sca_total));

        click(cart.findViewById(R.id.ll_sca_cbsall)); // 全选 off
        // With nothing ticked, the count label is empty rather than (0).
        assertEquals("", text(cart.getWindow().getDecorView(), R.id.tv_sca_n));
        click(cart.findViewById(R.id.ll_sca_shopping));
        assertEquals("请选中商品", toast());
        // Checkout with nothing ticked only toasts and starts no screen.
        assertNull(shadowOf(cart).getNextStartedActivity());

        tick(0);
        tick(2);
        click(cart.findViewById(R.id.ll_sca_shopping));
        Intent next = shadowOf(cart).getNextStartedActivity();
        NPreOrderActivity order = Robolectric.buildActivity(NPreOrderActivity.class, next).setup().get();
        LinearLayout rows = (LinearLayout) order.findViewById(R.id.preorder_list_content);
        waitFor("the order", () -> rows.getChildCount() == 6); // per shop: header, product, footer
        assertEquals("回锅肉", text(rows.getChildAt(1), R.id.preorder_list_item_title));
        assertEquals("x3", text(rows.getChildAt(1), R.id.preorder_list_item_count));
        assertEquals("牛肉面", text(rows.getChildAt(4), R.id.preorder_list_item_title));
        assertEquals("x1", text(rows.getChildAt(4), R.id.preorder_list_item_count));
    }

    @Test
    public void deletesTickedLinesAfterConfirmation() {
        open();
        // The head button switches to edit mode, where the delete bar replaces the settlement bar.
        click(cart.findViewById(R.id.head3_btn_bj));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.ll_sca_delete).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.ll_sca_settlement).getVisibility());
        click(cart.findViewById(R.id.btn_sca_delete));
        assertEquals("请选中商品", toast());

        tick(1);
        click(cart.findViewById(R.id.btn_sca_delete));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // In this dialog the negative button is the one labelled 确定, so it is the one that
        // confirms.
        assertEquals("确定", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        waitFor("the reloaded cart", () -> lines.getChildCount() == 3);
        assertEquals("删除成功", toast());
        assertEquals("回锅肉", text(line(0), R.id.tv_scli_name));
        assertEquals("牛肉面", text(line(1), R.id.tv_scli_name));
    }

    @Test
    public void leavingSavesTheCounts() throws InterruptedException {
        open();
        click(line(3).findViewById(R.id.tv_scli_jia));
        click(line(2).findViewById(R.id.tv_scli_jian)); // already 1: stays 1
        assertEquals("1", text(line(2), R.id.tv_scli_num));
        // Leaving the screen saves the counts and empties the list; an empty adapter shows that
        // the save is done.
        controller.pause().stop();
        waitFor("the saved counts", () -> lines.getAdapter().getCount() == 0);

        controller.start().resume();
        waitFor("the cart again", () -> lines.getChildCount() == 4);
        assertEquals("4", text(line(3), R.id.tv_scli_num));
        assertEquals("1", text(line(2), R.id.tv_scli_num));

        // back before the counts are saved: the cart is shown again once they are
        click(line(3).findViewById(R.id.tv_scli_jia));
        controller.pause().stop().start().resume();
        // The wait passes only once the reloaded cart shows the incremented 5, so the quick return
        // did not lose the save.
        waitFor("the saved cart", () -> lines.getChildCount() == 4 && "5".equals(text(line(3), R.id.tv_scli_num)));

        // left once the counts are saved, back before the cart has come again: each line once
        click(line(3).findViewById(R.id.tv_scli_jia));
        controller.pause();
        waitFor("the saved counts", () -> lines.getAdapter().getCount() == 0);
        controller.stop().start().resume();
        Thread.sleep(1000); // both answers of the cart come meanwhile
        waitFor("the cart", () -> lines.getChildCount() > 0);
        assertEquals(4, lines.getAdapter().getCount());
        assertEquals("6", text(line(3), R.id.tv_scli_num));
    }

    @Test
    public void serverDownToastsNetworkError() {
        login("1");
        // The server is stopped before the screen is built, so its first cart request fails.
        server.stop();
        ShoppingCartActivity down = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        waitFor("the failure", () -> "网络异常".equals(toast()));
        assertEquals(0, ((ListView) down.findViewById(R.id.lv_sca_shoping)).getChildCount());
    }
}
