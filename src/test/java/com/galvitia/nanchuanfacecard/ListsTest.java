/*
 * Opens the list screens CollectActivity, ChildPlay and PreferenceFoodActivity against the
 * inherited server field and checks their grid cells and the screens a tap opens. It also checks
 * paging by pull up, reloading by pull down, and the toast or hidden header once the server is
 * stopped. CarActivity only has its two fixed texts checked. Helpers build an activity from string
 * extras and scroll a grid cell into view before reading it. They drag the PullToRefreshLayout
 * after moving the grid to its top or bottom, and waitForRows is where each test waits for the
 * server's answer to be bound.
 */
package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.activity.CarActivity;
import com.galvitia.nanchuanfacecard.activity.ChildPlay;
import com.galvitia.nanchuanfacecard.activity.CollectActivity;
import com.galvitia.nanchuanfacecard.activity.EntertainmentKTV;
import com.galvitia.nanchuanfacecard.activity.GourmetMerchantDetailsActivity3;
import com.galvitia.nanchuanfacecard.activity.PreferenceFoodActivity;
import com.galvitia.nanchuanfacecard.activity.QueryActivtity;
import com.galvitia.nanchuanfacecard.oil.ui.activity.CateSearchActivity;
import com.galvitia.nanchuanfacecard.pullableview.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ListsTest extends ScreenTest {

    /**
     * Extras come as key and value pairs: "title", "我的店", "b_val", "1" puts two extras. An odd
     * count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static <T extends Activity> T open(Class<T> type, String... extras) {
        Intent intent = new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The grid's cell at position, scrolled into sight. */
    private View cell(GridView grid, int position) {
        // setSelection followed by idle() lays the cell out. getChildAt indexes only visible
        // children, so position 11 with first visible position 8 is child 3.
        grid.setSelection(position);
        idle();
        return grid.getChildAt(position - grid.getFirstVisiblePosition());
    }

    private String cell(GridView grid, int position, int id) {
        return ((TextView) cell(grid, position).findViewById(id)).getText().toString();
    }

    private boolean struck(GridView grid, int position, int id) {
        TextView text = cell(grid, position).findViewById(id);
        // A cell counts as struck only when the strike-through bit is set among its paint flags.
        return (text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    private Intent tap(Activity activity, GridView grid, int position) {
        // The position is passed as both the position and the id of the click.
        grid.performItemClick(cell(grid, position), position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    private void waitForRows(GridView grid, int count) {
        // Both conditions matter: the adapter can hold rows before the grid lays out any child,
        // and cell() needs those children.
        waitFor(count + " rows", () -> grid.getAdapter().getCount() == count && grid.getChildCount() > 0);
    }

    private void pull(PullToRefreshLayout pull, GridView grid, boolean down) {
        // A pull down first shows row 0 and drags from 20 to 400. A pull up shows the last row and
        // drags from 400 to 20.
        grid.setSelection(down ? 0 : grid.getCount() - 1);
        idle();
        drag(pull, down ? 20 : 400, down ? 400 : 20);
    }

    /** Opened with a title the heading shows it and the options bar is gone. */
    private static void assertTitled(Class<? extends Activity> type, String... extras) {
        // Builds a new activity with a title extra, separate from the one the test was driving.
        Activity titled = open(type, extras);
        assertEquals("我的店", ((TextView) titled.findViewById(R.id.head0_title)).getText().toString());
        assertEquals(View.GONE, titled.findViewById(R.id.options).getVisibility());
    }

    @Test
    public void collectedShopsAreListedAndReloaded() {
        // Member "2" gives an empty first load. Switching to "1" before the pull down makes the
        // reload return three shops.
        login("2"); // collects nothing
        CollectActivity collect = open(CollectActivity.class);
        GridView grid = collect.findViewById(R.id.gv_pca_dfa_dc);
        PullToRefreshLayout pull = collect.findViewById(R.id.refresh_view_dfa_dc);
        // The header, child 0, hiding marks the end of the first load.
        waitFor("first load", () -> pull.getChildAt(0).getVisibility() == View.GONE);
        assertEquals(0, grid.getAdapter().getCount());
        login("1");
        pull(pull, grid, true);
        waitForRows(grid, 3);
        assertEquals("老街面馆", cell(grid, 1, R.id.tv_dcli_name));
        assertEquals("023-60000102", cell(grid, 1, R.id.tv_dcli_phone));
        assertEquals("老街5号", cell(grid, 1, R.id.tv_dcli_address));
        ImageView logo = cell(grid, 1).findViewById(R.id.img_dcli_logo);
        waitFor("logo", () -> logo.getDrawable() != null);

        // Each option empties the grid synchronously and then reloads the same three shops.
        for (int option : new int[]{R.id.dc_dfa_1, R.id.dc_dfa_3}) {
            collect.findViewById(option).performClick();
            assertEquals(0, grid.getCount()); // emptied, then loaded from the start
            waitForRows(grid, 3);
        }
        click(collect.findViewById(R.id.dc_dfa_4));
        assertEquals("暂未开通", toast());
        Intent shop = tap(collect, grid, 1);
        assertOpens(GourmetMerchantDetailsActivity3.class, shop);
        assertEquals("102", shop.getStringExtra("mid"));
        // The search button is the third child of the heading title's parent.
        click(((ViewGroup) collect.findViewById(R.id.head0_title).getParent()).getChildAt(2));
        assertOpens(CateSearchActivity.class, shadowOf(collect).getNextStartedActivity());

        // With the server stopped, the refresh fails with a toast and still hides its header.
        server.stop();
        pull(pull, grid, true);
        waitFor("failure", () -> "网络异常".equals(toast()));
        assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
        assertTitled(CollectActivity.class, "title", "我的店", "b_val", "1");
    }

    @Test
    public void playgroundsAreListed() {
        ChildPlay play = open(ChildPlay.class);
        GridView grid = play.findViewById(R.id.childplay_grid1);
        waitForRows(grid, 10);
        assertEquals("欢乐童年乐园", cell(grid, 0, R.id.item_entertainment_name));
        assertEquals("023-61000301", cell(grid, 0, R.id.item_entertainment_phone2));
        assertEquals("¥48", cell(grid, 0, R.id.item_entertainment_tv2));
        assertEquals("¥60", cell(grid, 0, R.id.item_entertainment_tv));
        assertTrue(struck(grid, 0, R.id.item_entertainment_tv));
        ImageView picture = cell(grid, 0).findViewById(R.id.item_entertainment_img);
        waitFor("picture", () -> picture.getDrawable() != null);

        // The tapped playground opens with its own id and booking id.
        Intent shop = tap(play, grid, 1);
        assertOpens(EntertainmentKTV.class, shop);
        assertEquals("302", shop.getStringExtra("id"));
        assertEquals("968", shop.getStringExtra("bespeakid"));
        click(play.findViewById(R.id.childplay_search));
        assertOpens(QueryActivtity.class, shadowOf(play).getNextStartedActivity());

        // With link_id, the screen starts EntertainmentKTV for that id at once and finishes
        // itself.
        ChildPlay linked = open(ChildPlay.class, "link_id", "305");
        shop = shadowOf(linked).getNextStartedActivity();
        assertOpens(EntertainmentKTV.class, shop);
        assertEquals("305", shop.getStringExtra("id"));
        assertTrue(linked.isFinishing());
    }

    @Test
    public void playgroundsPageReloadAndFail() {
        ChildPlay play = open(ChildPlay.class);
        GridView grid = play.findViewById(R.id.childplay_grid1);
        PullToRefreshLayout pull = play.findViewById(R.id.childplay_pull);
        waitForRows(grid, 10);
        // A pull up adds two rows, 10 + 2 = 12. A pull down then reloads only the first page of
        // 10.
        pull(pull, grid, false);
        waitForRows(grid, 12);
        assertEquals("亲子烘焙坊", cell(grid, 11, R.id.item_entertainment_name));
        pull(pull, grid, true);
        waitForRows(grid, 10);
        assertEquals("欢乐童年乐园", cell(grid, 0, R.id.item_entertainment_name));

        server.stop();
        pull.autoRefresh(); // what a pull down starts
        assertEquals(0, grid.getCount()); // emptied at once
        waitFor("failure", () -> "网络异常".equals(toast()));
        assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
    }

    @Test
    public void specialOffersAreListedPagedAndReloaded() {
        PreferenceFoodActivity food = open(PreferenceFoodActivity.class);
        GridView grid = food.findViewById(R.id.gv_pca_dfa_dc);
        PullToRefreshLayout pull = food.findViewById(R.id.refresh_view_dfa_dc);
        // The first page holds 16 offers. The tapped cell's intent names the shop, the selected
        // product and the shop logo address.
        waitForRows(grid, 16);
        assertEquals("宫保鸡丁", cell(grid, 1, R.id.tv_pli_name));
        assertEquals("川味小馆", cell(grid, 1, R.id.tv_pli_shop));
        assertEquals("¥22", cell(grid, 1, R.id.tv_pli_price));
        assertEquals("¥26", cell(grid, 1, R.id.tv_pli_posted_price));
        assertTrue(struck(grid, 1, R.id.tv_pli_posted_price));
        Intent shop = tap(food, grid, 1);
        assertOpens(GourmetMerchantDetailsActivity3.class, shop);
        assertEquals("101", shop.getStringExtra("mid"));
        assertEquals("10102", shop.getStringExtra("selectproduct"));
        assertEquals("http://service3.example/shop_imgs/s101.png", shop.getStringExtra("shoplogo"));
        click(food.findViewById(R.id.dc_dfa_4));
        assertEquals("暂未开通", toast());

        // A pull up adds three offers, 16 + 3 = 19, and a pull down goes back to 16.
        pull(pull, grid, false);
        waitForRows(grid, 19);
        assertEquals("南瓜小米粥", cell(grid, 18, R.id.tv_pli_name));
        pull(pull, grid, true);
        waitForRows(grid, 16);
        server.stop();
        // Here the failure is seen only through the header hiding and the adapter left empty; no
        // toast is checked.
        pull(pull, grid, true);
        waitFor("failure", () -> pull.getChildAt(0).getVisibility() == View.GONE);
        assertEquals(0, grid.getAdapter().getCount());
        assertTitled(PreferenceFoodActivity.class, "title", "我的店");
    }

    @Test
    public void cartShowsItsLayout() {
        CarActivity car = open(CarActivity.class);
        // The layout root is the content view's first child, and its first two children are the
        // title and the empty-cart message.
        ViewGroup root = (ViewGroup) ((ViewGroup) car.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("购物车", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("购物车还是空的", ((TextView) root.getChildAt(1)).getText().toString());
    }
}
