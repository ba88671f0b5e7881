/*
 * Exercises the shop page GourmetMerchantDetailsActivity3 and its fragments: the paged goods list
 * with its category names, the cart bar, the comments tab with tag filtering and paging, the
 * search panel, and a DetailsListFragment added by hand. Each test opens the page through open,
 * which keeps the controller so close can destroy it. Views are found through view, which searches
 * the support fragment manager's fragments by class. The cart cache and search flag are static on
 * the activity, so clearCart resets them before every test. row, tap, selected and reattach first
 * advance the looper 50 ms so that list changes are laid out before a row is read.
 */
package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.example.stickyheader.CommentsFragement;
import com.example.stickyheader.DetailsListFragment;
import com.example.stickyheader.DetailsLoadMoreListFragment;
import com.example.stickyheader.DetailsSearchListFragment;
import com.galvitia.nanchuanfacecard.activity.CommentImageActivity;
import com.galvitia.nanchuanfacecard.activity.GourmetMerchantDetailsActivity3;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ShopPageTest extends ScreenTest {
    /**
     * Kept so that close can destroy the page. Tests that reopen the page destroy the previous one
     * themselves first.
     */
    private ActivityController<GourmetMerchantDetailsActivity3> controller;
    private GourmetMerchantDetailsActivity3 activity;
    /**
     * Captured when the test instance is made, so close can undo the UTC default that the comments
     * test sets.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void clearCart() {
        // cacheCarProduct is a static map from shop id to chosen goods, and it outlives any one
        // activity. aReopenedShopShowsItsChosenGoods relies on that, so the map is emptied before
        // each test.
        GourmetMerchantDetailsActivity3.cacheCarProduct.clear();
        GourmetMerchantDetailsActivity3.isSearchNeedRefush = false;
    }

    @After
    public void close() {
        TimeZone.setDefault(zone);
        if (controller != null) {
            controller.destroy();
        }
    }

    /** Opens the shop page as HomeFragment does: the shop id in mid, the shop in item. */
    private void open(String mid) {
        Product shop = new Product();
        // The product id is parsed from mid so both extras name the same shop; a non-numeric mid
        // throws here.
        shop.setId(Integer.parseInt(mid));
        shop.setName("川味小馆");
        Intent intent = new Intent(app(), GourmetMerchantDetailsActivity3.class)
                .putExtra("mid", mid).putExtra("item", shop);
        controller = Robolectric.buildActivity(GourmetMerchantDetailsActivity3.class, intent).setup();
        activity = controller.get();
    }

    /** Opens shop 101 and waits for its first page of goods. */
    private ListView openGoods() {
        open("101");
        // The list exists only once the fragment has made its view, hence the null check first; 20
        // is the size of the first page of goods.
        waitFor("goods", () -> view(DetailsLoadMoreListFragment.class, R.id.stickyListView) != null
                && ((ListView) view(DetailsLoadMoreListFragment.class, R.id.stickyListView)).getCount() == 20);
        return (ListView) view(DetailsLoadMoreListFragment.class, R.id.stickyListView);
    }

    private View view(Class<?> part, int id) {
        // Returns the view from the first fragment of the given class that currently has a view.
        // When none has one it returns null, which tests use to assert that a list never appeared.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (part.isInstance(f) && f.getView() != null) {
                return f.getView().findViewById(id);
            }
        }
        return null;
    }

    /** Detaches the part and attaches it again, so its view is made anew. */
    private void reattach(Class<?> part) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (part.isInstance(f)) {
                // Detach then attach, each committed at once, destroys and rebuilds the fragment's
                // view while keeping the same fragment instance.
                activity.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
                activity.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
            }
        }
        settle();
    }

    /** Runs the main looper a frame on, so the views are laid out anew. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private View row(ListView list, int position) {
        settle();
        // A ListView has children only for visible positions, so an off-screen position is
        // scrolled to first. The child index is then the position minus the first visible one; for
        // example, position 25 with 22 first visible is child 3.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            settle();
        }
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void tap(ListView list, int position) {
        // Passes the row view, position and id together, as a real tap on the row would.
        list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
        settle();
    }

    /** The highlighted entry of a category name list. */
    private String selected(ListView names) {
        settle();
        for (int i = 0; i < names.getChildCount(); i++) {
            TextView name = (TextView) ((ViewGroup) names.getChildAt(i)).getChildAt(0);
            // The highlighted entry is the one whose text colour equals exactly 0xFF2DC1AA. Only
            // laid-out entries are searched, and null means none has that colour.
            if (name.getCurrentTextColor() == 0xFF2DC1AA) {
                return name.getText().toString();
            }
        }
        return null;
    }

    /** Scrolls the list to its end and drags up on the pull layout around it. */
    private void pullUp(ListView list, View refresh) {
        // Scrolling to the last item first lets the drag act as a pull at the bottom; dragging
        // from 300 to 100 pulls up by 200 pixels.
        list.setSelection(list.getCount() - 1);
        settle();
        drag(refresh, 300, 100);
    }

    private String cart() {
        // Joins the cart bar's count and price labels with a space, for example 3 ¥78.0.
        return text(activity.getWindow().getDecorView(), R.id.shop_cart_count) + " "
                + text(activity.getWindow().getDecorView(), R.id.shop_cart_price);
    }

    @Test
    public void listsGoodsByCategoryAndPage() {
        ListView goods = openGoods();
        ListView names = (ListView) view(DetailsLoadMoreListFragment.class, R.id.floatListView);
        assertEquals("川味小馆", ((TextView) activity.findViewById(R.id.head2_title)).getText().toString());
        assertEquals(3, names.getCount());
        assertEquals("热销", selected(names));
        assertEquals("回锅肉", text(row(goods, 0), R.id.tv_dbli_name));
        // This one 回锅肉 should survive the paging and category switches below and still be counted
        // at the end.
        click(row(goods, 0).findViewById(R.id.tv_dbli_jia));

        pullUp(goods, view(DetailsLoadMoreListFragment.class, R.id.refresh_view_plc));
        // The second page adds six goods, taking the count from 20 to 26.
        waitFor("second page", () -> goods.getCount() == 26);
        assertEquals("泡椒牛蛙", text(row(goods, 25), R.id.tv_dbli_name));

        // Choosing 主食 replaces the list with its three goods.
        tap(names, 1);
        waitFor("主食", () -> goods.getCount() == 3);
        assertEquals("主食", selected(names));
        assertEquals("米饭", text(row(goods, 0), R.id.tv_dbli_name));

        // Returning to 热销 reloads its 20 goods, and the dish added earlier shows count 1. The cart
        // total ¥28.0 is the price of one 回锅肉.
        tap(names, 0);
        waitFor("热销 again", () -> goods.getCount() == 20);
        goods.setSelection(0);
        assertEquals("1", text(row(goods, 0), R.id.et_dbli_num));
        assertEquals(View.VISIBLE, row(goods, 0).findViewById(R.id.et_dbli_num).getVisibility());
        assertEquals("1 ¥28.0", cart());
    }

    @Test
    public void plusMinusAndProductOverlayFollowTheCart() {
        ListView goods = openGoods();
        // Two 回锅肉 at 28 and one of row 1 give 3 items and ¥78.0, which puts row 1 at 78 − 56 = 22.
        click(row(goods, 0).findViewById(R.id.tv_dbli_jia));
        click(row(goods, 0).findViewById(R.id.tv_dbli_jia));
        click(row(goods, 1).findViewById(R.id.tv_dbli_jia));
        assertEquals("2", text(row(goods, 0), R.id.et_dbli_num));
        assertEquals("3 ¥78.0", cart());

        // Two minus taps bring 回锅肉 to zero. That turns its count and minus button INVISIBLE and
        // drops it from the cached list, leaving only 宫保鸡丁.
        click(row(goods, 0).findViewById(R.id.tv_dbli_jian));
        click(row(goods, 0).findViewById(R.id.tv_dbli_jian));
        assertEquals(View.INVISIBLE, row(goods, 0).findViewById(R.id.et_dbli_num).getVisibility());
        assertEquals(View.INVISIBLE, row(goods, 0).findViewById(R.id.tv_dbli_jian).getVisibility());
        assertEquals("1 ¥22.0", cart());
        List<Product> chosen = GourmetMerchantDetailsActivity3.cacheCarProduct.get("101");
        assertEquals(1, chosen.size());
        assertEquals("宫保鸡丁", chosen.get(0).getName());

        // Tapping the row adds one view to the decor view rather than starting an activity. Its
        // plus button adds one 回锅肉, which the list row also shows: 2 items at 22 + 28 = ¥50.0.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getChildCount();
        tap(goods, 0);
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        assertEquals(before + 1, decor.getChildCount());
        assertEquals("回锅肉", text(overlay, R.id.product_item_title));
        click(overlay.findViewById(R.id.product_addto_car));
        assertEquals("1", text(overlay, R.id.product_et_dbli_num));
        assertEquals("2 ¥50.0", cart());
        assertEquals("1", text(row(goods, 0), R.id.et_dbli_num));
        // Clicking the overlay itself removes it, restoring the decor view's child count.
        click(overlay);
        assertEquals(before, decor.getChildCount());
    }

    /** Opens shop 101's comments once its goods are shown and waits for six tags and five comments. */
    private ListView openComments() {
        openGoods();
        // shop_part_2 switches to the comments tab. The wait covers both the tag row and the first
        // page of five comments.
        click(activity.findViewById(R.id.shop_part_2));
        ListView comments = (ListView) view(CommentsFragement.class, R.id.floatListView);
        waitFor("comments", () -> tags().getChildCount() == 6 && comments.getCount() == 5);
        return comments;
    }

    private ViewGroup tags() {
        return (ViewGroup) view(CommentsFragement.class, R.id.comment_tags_content);
    }

    @Test
    public void commentsShowTagsScoreAndFilterByTag() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC")); // comment times are in seconds, UTC here
        ListView comments = openComments();
        ViewGroup tags = tags();
        // The tab title carries the shop's score, 4.4, in parentheses.
        assertEquals("评价 (4.4)", ((TextView) activity.findViewById(R.id.shop_part_2)).getText().toString());
        assertEquals("全部", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("味道好(2)", ((TextView) tags.getChildAt(1)).getText().toString());
        View newest = row(comments, 0);
        assertEquals("送餐快，服务好", text(newest, R.id.comment_txt));
        // Times are shown as yyyy-MM-dd HH:mm in the default zone, which is why the zone is fixed
        // to UTC before opening.
        assertEquals("2024-06-05 15:06", text(newest, R.id.comment_time));
        assertEquals(5f, ((RatingBar) newest.findViewById(R.id.comment_code)).getRating(), 0);
        // A comment without pictures hides its whole picture row.
        assertEquals(View.GONE, newest.findViewById(R.id.image_content).getVisibility());

        click(tags.getChildAt(1));
        waitFor("味道好", () -> comments.getCount() == 2);
        View withPictures = row(comments, 1);
        assertEquals("回锅肉很香，下次还点", text(withPictures, R.id.comment_txt));
        // With two pictures, image2 is shown and image3 is left INVISIBLE, keeping its space.
        assertEquals(View.VISIBLE, withPictures.findViewById(R.id.image2).getVisibility());
        assertEquals(View.INVISIBLE, withPictures.findViewById(R.id.image3).getVisibility());
        click(withPictures.findViewById(R.id.image_content));

        // Clicking the picture row starts CommentImageActivity with both URLs in images. Built
        // from that intent, it shows a ViewPager with one page per picture.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentImageActivity.class.getName(), shown.getComponent().getClassName());
        String[] images = shown.getStringArrayExtra("images");
        assertEquals(2, images.length);
        assertTrue(images[0].endsWith("/comment_imgs/c1.jpg"));
        CommentImageActivity pictures = Robolectric.buildActivity(CommentImageActivity.class, shown).setup().get();
        ViewPager pager = (ViewPager) ((ViewGroup) pictures.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, pager.getAdapter().getCount());
        waitFor("picture", () -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void aTappedTagEmptiesTheCommentsAtOnce() {
        ListView comments = openComments();
        // performClick is called without idling, so the count below is read before any reply for
        // the tag can arrive.
        tags().getChildAt(1).performClick();
        assertEquals(0, comments.getCount()); // the list lays out by the count it was told
        waitFor("味道好", () -> comments.getCount() == 2);
    }

    @Test
    public void aPageOfATagLeftBehindIsDropped() throws InterruptedException {
        ListView comments = openComments();
        // Tag 1 and then 全部 are tapped before either reply arrives. After 全部's five comments are
        // in, the sleep gives the 味道好 reply time to land too, and the count must still be 5.
        tags().getChildAt(1).performClick();
        tags().getChildAt(0).performClick();
        waitFor("全部", () -> comments.getCount() >= 5);
        Thread.sleep(300); // time for the page of 味道好 to come in as well
        settle();
        assertEquals(5, comments.getCount());
    }

    @Test
    public void commentsPullUpEndsItsLoading() {
        ListView comments = openComments();
        // With only five comments there is no next page, so the pull ends by hiding the footer,
        // the pull layout's last child, and the count stays at 5.
        ViewGroup refresh = (ViewGroup) view(CommentsFragement.class, R.id.refresh_view_plc);
        pullUp(comments, refresh);
        View footer = refresh.getChildAt(refresh.getChildCount() - 1);
        waitFor("load ended", () -> footer.getVisibility() == View.GONE);
        assertEquals(5, comments.getCount());
    }

    @Test
    public void commentsPullUpLoadsTheNextPage() {
        AtomicInteger posted = new AtomicInteger();
        // Posts 20 extra comments for shop 101, as member 1, straight through CusHttpUtil before
        // the page opens. The first page then fills to 20, and the pull fetches the remaining 5 of
        // 25. The counter rises only on success replies, so the wait needs all 20 to succeed.
        for (int i = 0; i < 20; i++) {
            TreeMap<String, String> params = new TreeMap<>();
            params.put("member_id", "1");
            params.put("shop_id", "101");
            params.put("comments", "新评价" + i);
            CusHttpUtil.post("http://host.example/app/order_up/order_comment", params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(JSONObject response) {
                    posted.incrementAndGet();
                }
            });
        }
        waitFor("posted", () -> posted.get() == 20);
        openGoods();
        click(activity.findViewById(R.id.shop_part_2));
        ListView comments = (ListView) view(CommentsFragement.class, R.id.floatListView);
        waitFor("first page", () -> comments.getCount() == 20);
        pullUp(comments, view(CommentsFragement.class, R.id.refresh_view_plc));
        waitFor("second page", () -> comments.getCount() == 25);
        // Row 24 is the 回锅肉 comment seen earlier under 味道好, so the 20 new comments come ahead of
        // it.
        assertEquals("回锅肉很香，下次还点", text(row(comments, 24), R.id.comment_txt));
    }

    @Test
    public void searchListsMatchesAndCancelReloadsChangedCounts() {
        ListView goods = openGoods();
        // A second page is loaded first, so the reload after cancelling can be seen dropping back
        // to 20.
        pullUp(goods, view(DetailsLoadMoreListFragment.class, R.id.refresh_view_plc));
        waitFor("second page", () -> goods.getCount() == 26);

        click(activity.findViewById(R.id.head2_more));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_content).getVisibility());
        EditText word = (EditText) view(DetailsSearchListFragment.class, R.id.tv_hq_search);
        ListView found = (ListView) view(DetailsSearchListFragment.class, R.id.stickyListView);
        // An empty word is refused with a toast and no request is made.
        enter(word, "");
        assertEquals("请输入搜索内容", toast());
        // 鸡 matches four goods, with 宫保鸡丁 first and 尖椒鸡 last.
        enter(word, "鸡");
        waitFor("matches", () -> found.getCount() == 4);
        assertEquals("宫保鸡丁", text(row(found, 0), R.id.tv_dbli_name));
        assertEquals("尖椒鸡", text(row(found, 3), R.id.tv_dbli_name));
        // Adding from the search list updates the same cart: 1 item at ¥22.0.
        click(row(found, 0).findViewById(R.id.tv_dbli_jia));
        assertEquals("1 ¥22.0", cart());

        // Cancel hides the panel, empties the search list and reloads the goods. There the dish
        // added during the search shows count 1 in row 1.
        click(view(DetailsSearchListFragment.class, R.id.head_cancle));
        assertEquals(View.GONE, activity.findViewById(R.id.search_content).getVisibility());
        assertEquals(0, found.getCount());
        waitFor("reloaded", () -> goods.getCount() == 20);
        goods.setSelection(0);
        assertEquals("1", text(row(goods, 1), R.id.et_dbli_num));
    }

    private void enter(EditText word, String text) {
        // The search field is driven only by the ENTER key-up dispatched after the text is set.
        word.setText(text);
        word.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    /** Searches the open panel for the word and waits for that many matches. */
    private ListView search(String text, int matches) {
        ListView found = (ListView) view(DetailsSearchListFragment.class, R.id.stickyListView);
        enter((EditText) view(DetailsSearchListFragment.class, R.id.tv_hq_search), text);
        waitFor("matches", () -> found.getCount() == matches);
        return found;
    }

    @Test
    public void goodsListIsToldAtOnceOfTheReloadAfterASearch() {
        ListView goods = openGoods();
        click(activity.findViewById(R.id.head2_more));
        click(row(search("鸡", 4), 0).findViewById(R.id.tv_dbli_jia));
        view(DetailsSearchListFragment.class, R.id.head_cancle).performClick();
        // Checked right after performClick with no looper run, so the goods list must already be
        // emptied before the reload arrives.
        assertEquals(0, goods.getCount());
        waitFor("reloaded", () -> goods.getCount() == 20);
    }

    @Test
    public void searchPullUpBeforeAnySearchLoadsNothing() {
        open("101");
        click(activity.findViewById(R.id.head2_more));
        ListView found = (ListView) view(DetailsSearchListFragment.class, R.id.stickyListView);
        ViewGroup refresh = (ViewGroup) view(DetailsSearchListFragment.class, R.id.refresh_view_plc);
        // With no word entered, the pull has nothing to fetch: its footer is already hidden, and
        // after another frame the list is still empty.
        pullUp(found, refresh);
        assertEquals(View.GONE, refresh.getChildAt(refresh.getChildCount() - 1).getVisibility());
        settle();
        assertEquals(0, found.getCount());
    }

    @Test
    public void searchWorksInAViewMadeAnew() {
        open("101");
        click(activity.findViewById(R.id.head2_more));
        // The search fragment's view is rebuilt before the first search, so the field and list
        // used are the new ones.
        reattach(DetailsSearchListFragment.class);
        assertEquals("宫保鸡丁", text(row(search("鸡", 4), 0), R.id.tv_dbli_name));
    }

    @Test
    public void goodsLoadInAViewMadeAnew() {
        openGoods();
        reattach(DetailsLoadMoreListFragment.class);
        ListView goods = (ListView) view(DetailsLoadMoreListFragment.class, R.id.stickyListView);
        waitFor("goods again", () -> goods.getCount() == 20);
    }

    /** Adds a DetailsListFragment to shop 101's page: four goods a section, the head scrolling by scroll. */
    private DetailsListFragment details(float scroll, String... sections) {
        // Builds four products per section, with ids from 1 and names 菜0, 菜1 and so on, each
        // carrying its section's name. names gets one entry per section in the form name##id, with
        // ids from 1011; for example, 热销##1011 and 主食##1012. setScrollParent is called before the
        // add, and commitNow makes the view exist on return.
        open("101");
        ArrayList<Product> values = new ArrayList<>();
        String[] names = new String[sections.length];
        // i / 4 maps products 0–3 to section 0 and 4–7 to section 1. names[i / 4] is rewritten
        // four times with the same value.
        for (int i = 0; i < sections.length * 4; i++) {
            Product p = new Product();
            p.setId(i + 1);
            p.setName("菜" + i);
            p.setBranch_name(sections[i / 4]);
            values.add(p);
            names[i / 4] = sections[i / 4] + "##" + (1011 + i / 4);
        }
        Bundle args = new Bundle();
        args.putSerializable("values", values);
        args.putStringArray("names", names);
        DetailsListFragment details = new DetailsListFragment();
        details.setArguments(args);
        details.setScrollParent((LinearLayout) activity.findViewById(R.id.container), scroll);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.shop_fragment_content, details).commitNow();
        settle();
        return details;
    }

    private ListView goodsOf(DetailsListFragment details) {
        // The goods sit in the float list held inside StickyListHeadersListView, not in the sticky
        // view itself.
        return ((StickyListHeadersListView) details.getView().findViewById(R.id.stickyListView)).getFloatListView();
    }

    @Test
    public void detailsListJumpsToSectionsAndFollowsTheHeader() {
        DetailsListFragment details = details(0, "热销", "主食", "饮品");
        ListView names = (ListView) details.getView().findViewById(R.id.floatListView);
        StickyListHeadersListView sticky = (StickyListHeadersListView) details.getView().findViewById(R.id.stickyListView);
        ListView list = sticky.getFloatListView();

        // Tapping section 1 jumps to position 4, the first of its four goods. The sticky header,
        // child 1 of the sticky view, then reads 主食.
        tap(names, 1);
        assertEquals(4, list.getFirstVisiblePosition());
        assertEquals("主食", selected(names));
        assertEquals("主食", ((TextView) sticky.getChildAt(1).findViewById(R.id.text1)).getText().toString());

        // Position 8 is the first good of section 2, so both the highlight and the header move to
        // 饮品.
        list.setSelection(8);
        settle();
        assertEquals("饮品", selected(names));
        assertEquals("饮品", ((TextView) sticky.getChildAt(1).findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void sectionsAlikeInTheirFirstCharacterHaveTheirOwnHeaders() {
        // 热销 and 热菜 share their first character, yet choosing 热菜 must show its own header.
        DetailsListFragment details = details(0, "热销", "热菜", "饮品");
        tap((ListView) details.getView().findViewById(R.id.floatListView), 1);
        ViewGroup sticky = (ViewGroup) details.getView().findViewById(R.id.stickyListView);
        assertEquals("热菜", ((TextView) sticky.getChildAt(1).findViewById(R.id.text1)).getText().toString());
    }

    @Test
    public void detailsListFollowsItsHeaderInAViewMadeAnew() {
        DetailsListFragment details = details(0, "热销", "主食", "饮品");
        reattach(DetailsListFragment.class);
        goodsOf(details).setSelection(8);
        settle();
        assertEquals("饮品", selected((ListView) details.getView().findViewById(R.id.floatListView)));
    }

    @Test
    public void detailsWithoutSectionsShowEmptyLists() {
        // With no sections, both the names list and the goods list are empty and nothing fails.
        DetailsListFragment details = details(0);
        assertEquals(0, ((ListView) details.getView().findViewById(R.id.floatListView)).getCount());
        assertEquals(0, goodsOf(details).getCount());
    }

    @Test
    public void aSlowDragScrollsTheShopHead() {
        // A 40-pixel upward drag on the list, with the fragment given a scroll of 100, moves the
        // page's container instead.
        drag(goodsOf(details(100, "热销", "主食", "饮品")), 100, 60);
        assertTrue(activity.findViewById(R.id.container).getScrollY() > 0);
    }

    @Test
    public void aShortDragTakenFromTheListLeavesNoRowPressed() {
        ListView list = goodsOf(details(100, "热销", "主食", "饮品"));
        // A 6-pixel drag; after 200 ms of looper time, the list must not be left pressed.
        drag(list, 100, 94);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(list.isPressed());
    }

    @Test
    public void aReopenedShopShowsItsChosenGoods() {
        ListView goods = openGoods();
        // Two 回锅肉 and one 米饭 are put in the cart, then the page is destroyed and opened again. The
        // static cart restores count 2 and the minus button, and the total of 3 items at ¥58.0
        // puts 米饭 at 58 − 56 = 2.
        click(row(goods, 0).findViewById(R.id.tv_dbli_jia));
        click(row(goods, 0).findViewById(R.id.tv_dbli_jia));
        tap((ListView) view(DetailsLoadMoreListFragment.class, R.id.floatListView), 1);
        waitFor("主食", () -> goods.getCount() == 3);
        click(row(goods, 0).findViewById(R.id.tv_dbli_jia)); // 米饭
        controller.destroy();
        ListView again = openGoods();
        assertEquals("2", text(row(again, 0), R.id.et_dbli_num));
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.tv_dbli_jian).getVisibility());
        assertEquals("3 ¥58.0", cart());
        click(row(again, 1).findViewById(R.id.tv_dbli_jia)); // 米饭 is not loaded here and stays
        // Adding 宫保鸡丁 at 22 gives 4 items and ¥80.0, with 米饭 still counted.
        assertEquals("4 ¥80.0", cart());
    }

    @Test
    public void unknownShopServerDownAndFailedPageAreHandled() {
        // Unknown shop 999 draws 商家不存在, and the goods list never appears.
        open("999");
        waitFor("refusal", () -> "商家不存在".equals(toast()));
        assertNull(view(DetailsLoadMoreListFragment.class, R.id.stickyListView));
        controller.destroy();

        ListView goods = openGoods();
        ViewGroup refresh = (ViewGroup) view(DetailsLoadMoreListFragment.class, R.id.refresh_view_plc);
        // With the server stopped, a pull first shows 正在加载..., then hides it and keeps the 20
        // goods already loaded.
        server.stop();
        pullUp(goods, refresh);
        TextView footer = (TextView) refresh.getChildAt(refresh.getChildCount() - 1);
        assertEquals("正在加载...", footer.getText().toString());
        waitFor("load ended", () -> footer.getVisibility() == View.GONE);
        assertEquals(20, goods.getCount());
        controller.destroy();

        // Opening with the server down gives 网络异常 and no goods list.
        open("101");
        waitFor("failure", () -> "网络异常".equals(toast()));
        assertNull(view(DetailsLoadMoreListFragment.class, R.id.stickyListView));
    }
}
