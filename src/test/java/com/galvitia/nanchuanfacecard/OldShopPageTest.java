/*
 * Exercises the shop detail screen GourmetMerchantDetailsActivity for shop "101" and for an
 * unknown or unreachable shop. It checks the header texts and logo, and that categories are added
 * one per pull-up. It checks the collapsible profile text, plus/minus updates of the totals, and
 * the order intent built from the chosen dishes. Helpers find views by id inside
 * `ll_gmda_dishmain`, where each child is one category with its own ListView.
 */
package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.activity.FoodConfirmationOrderActivity;
import com.galvitia.nanchuanfacecard.activity.GourmetMerchantDetailsActivity;
import com.galvitia.nanchuanfacecard.base.Product;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** Native graphics, so the shop text is measured into its real lines. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OldShopPageTest extends ScreenTest {
    /**
     * Kept in a field so `close` can destroy whichever screen the test opened last.
     */
    private ActivityController<GourmetMerchantDetailsActivity> controller;
    private GourmetMerchantDetailsActivity activity;

    @After
    public void close() {
        // Null when a test failed before opening any screen.
        if (controller != null) {
            controller.destroy();
        }
    }

    private void open(String mid) {
        Intent intent = new Intent(app(), GourmetMerchantDetailsActivity.class).putExtra("mid", mid);
        controller = Robolectric.buildActivity(GourmetMerchantDetailsActivity.class, intent).setup();
        activity = controller.get();
    }

    private void openShop() {
        open("101");
        // The first load shows exactly one category, and the rest arrive through pull-ups.
        waitFor("dishes", () -> dishes().getChildCount() == 1);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private ViewGroup dishes() {
        return (ViewGroup) activity.findViewById(R.id.ll_gmda_dishmain);
    }

    /** The row of a dish in the n-th category list. */
    private View dish(int category, int position) {
        // Runs the main looper for 50 ms so the list lays out its rows. A ListView's children are
        // only the rows it has created, so `position` must be one already laid out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return ((ViewGroup) dishes().getChildAt(category).findViewById(R.id.lv_gmda_dish)).getChildAt(position);
    }

    private void tap(int category, int position, int button) {
        click(dish(category, position).findViewById(button));
    }

    /** Scrolls the page to its end and drags up on it. */
    private void pullUp() {
        ViewGroup refresh = (ViewGroup) activity.findViewById(R.id.refresh_view_gmda);
        // The refresh view's second child is the ScrollView. It is scrolled to the height of its
        // content first, so the drag counts as pulling up at the end of the page.
        ScrollView scroll = (ScrollView) refresh.getChildAt(1);
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        drag(refresh, 300, 100);
    }

    @Test
    public void showsTheShopOneCategoryPerPullUpAndFoldsItsText() {
        openShop();
        assertEquals("川味小馆", text(R.id.tv_gmda_name));
        assertEquals("023-60000101", text(R.id.tv_gmda_phone));
        assertEquals("人民路18号", text(R.id.tv_gmda_addree));
        ImageView logo = (ImageView) activity.findViewById(R.id.img_gmda_logo);
        waitFor("logo", () -> logo.getDrawable() != null);
        assertEquals(1, dishes().getChildCount());
        assertEquals("热销:", text(dishes().getChildAt(0), R.id.tv_gmda_dish));
        // The first category, "热销:", lists 26 dishes, starting with "回锅肉".
        assertEquals(26, ((ListView) dishes().getChildAt(0).findViewById(R.id.lv_gmda_dish)).getCount());
        assertEquals("回锅肉", text(dish(0, 0), R.id.tv_dbli_name));

        pullUp();
        assertEquals("主食:", text(dishes().getChildAt(1), R.id.tv_gmda_dish));
        assertEquals("米饭", text(dish(1, 0), R.id.tv_dbli_name));
        pullUp();
        assertEquals("饮品:", text(dishes().getChildAt(2), R.id.tv_gmda_dish));
        pullUp();
        // A third pull-up after "饮品:" adds nothing, so the shop has exactly three categories.
        assertEquals(3, dishes().getChildCount());

        TextView profile = (TextView) activity.findViewById(R.id.tv_gmda_business_profile);
        ImageView arrow = (ImageView) activity.findViewById(R.id.img_gmda_business_profilemore);
        // The profile starts folded to one line. Each arrow tap toggles the max lines and swaps
        // the arrow between the pull-up and drop-down drawables.
        assertEquals(1, profile.getMaxLines());
        click(arrow);
        assertTrue(profile.getMaxLines() > 1);
        assertEquals(R.drawable.pull_up_gray, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        click(arrow);
        assertEquals(1, profile.getMaxLines());
        assertEquals(R.drawable.drop_more_gray, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void plusAndMinusUpdateTheTotalsAndThePayBarOrdersThem() {
        openShop();
        // With nothing chosen, the pay bar only toasts and starts no order screen.
        click(activity.findViewById(R.id.ll_gmda_paymoney));
        assertEquals("请选菜", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Two of dish 0 and one of dish 1 give ¥78. Removing both of dish 0 leaves ¥22, so dish 1
        // costs 22 and dish 0 costs 28. Adding one rice later makes ¥24, so rice costs 2.
        tap(0, 0, R.id.tv_dbli_jia);
        tap(0, 0, R.id.tv_dbli_jia);
        tap(0, 1, R.id.tv_dbli_jia);
        assertEquals("2", text(dish(0, 0), R.id.et_dbli_num));
        assertEquals("¥78.0元", text(R.id.tv_gmda_total));
        assertEquals("(3)", text(R.id.tv_gmda_n));
        tap(0, 0, R.id.tv_dbli_jian);
        tap(0, 0, R.id.tv_dbli_jian);
        assertEquals("0", text(dish(0, 0), R.id.et_dbli_num));
        // At zero the minus button is invisible rather than gone, so the row keeps its layout.
        assertEquals(View.INVISIBLE, dish(0, 0).findViewById(R.id.tv_dbli_jian).getVisibility());
        assertEquals("¥22.0元", text(R.id.tv_gmda_total));
        pullUp();
        tap(1, 0, R.id.tv_dbli_jia);
        assertEquals("¥24.0元", text(R.id.tv_gmda_total));
        assertEquals("(2)", text(R.id.tv_gmda_n));

        click(activity.findViewById(R.id.ll_gmda_paymoney));
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoodConfirmationOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("川味小馆", order.getStringExtra("shopname"));
        @SuppressWarnings("unchecked")
        List<Product> list = (List<Product>) order.getSerializableExtra("list");
        assertEquals(2, list.size());
        assertEquals("宫保鸡丁", list.get(0).getName());
        assertEquals(1, list.get(0).getNum());
        assertEquals("米饭", list.get(1).getName());
    }

    @Test
    public void unknownShopOrServerDownShowsNoDishes() {
        open("999");
        // An unknown shop gives no toast to wait on, so the test waits for the "商家不存在" message
        // logged under tag "lxm".
        waitFor("answer", () -> ShadowLog.getLogsForTag("lxm").stream().anyMatch(l -> l.msg.contains("商家不存在")));
        assertEquals("", text(R.id.tv_gmda_name));
        assertEquals(0, dishes().getChildCount());
        controller.destroy();

        // the failure leaves nothing to see but the thread that closes the loading dialog 2 s later
        server.stop();
        // Records the threads alive before opening. A new thread whose class is nested in the
        // activity marks that the failed request was handled.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        open("101");
        waitFor("failure", () -> Thread.getAllStackTraces().keySet().stream().anyMatch(t -> !before.contains(t)
                && t.getClass().getName().startsWith(GourmetMerchantDetailsActivity.class.getName() + "$")));
        assertEquals("", text(R.id.tv_gmda_name));
        assertEquals(0, dishes().getChildCount());
        // With no dishes loaded, the pay bar still refuses with "请选菜".
        click(activity.findViewById(R.id.ll_gmda_paymoney));
        assertEquals("请选菜", toast());
    }
}
