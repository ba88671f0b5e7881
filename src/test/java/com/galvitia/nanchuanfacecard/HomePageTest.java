/*
 * Drives the app's main screen under Robolectric against the server field inherited from
 * ScreenTest. It checks the home page's carousel, plate pager, seckill icons, ad pictures and shop
 * rows, the pulls that page and reload shops, and the screens that taps open. Most tests first
 * call open() or openLoaded(), which build MainActivity and set the fields that the view lookups
 * read. Helpers find a pager page by its left offset and prove a picture arrived by matching its
 * bitmap against ImageLoader's memory cache. Started screens are taken from the activity's shadow
 * one intent at a time.
 */
package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.activity.Advertisement;
import com.galvitia.nanchuanfacecard.activity.DeliciousFoodActivity;
import com.galvitia.nanchuanfacecard.activity.FavorableActivity;
import com.galvitia.nanchuanfacecard.activity.GourmetMerchantDetailsActivity3;
import com.galvitia.nanchuanfacecard.activity.HotelDetails;
import com.galvitia.nanchuanfacecard.activity.MainActivity;
import com.galvitia.nanchuanfacecard.activity.PreferenceFoodActivity;
import com.galvitia.nanchuanfacecard.activity.ProductDetailsActivity2;
import com.galvitia.nanchuanfacecard.activity.ThirdLoginSuccess;
import com.galvitia.nanchuanfacecard.activity.WebViewActivity;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.fragment.HomeFragment;
import com.galvitia.nanchuanfacecard.pullableview.PullToRefreshLayout;
import com.galvitia.nanchuanfacecard.util.PreferencesUtils;
import com.galvitia.nanchuanfacecard.view.MyAdGallery;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class HomePageTest extends ScreenTest {
    /**
     * Base address that shows() puts in front of a file name, so the file "banner1.png" is looked
     * up under this prefix followed by "banner1.png".
     */
    private static final String IMGS = "http://app.service.example/app_imgs/";
    /**
     * Set by open() and read by view(), icon(), next() and tap(); the login test never calls
     * open(), so these stay null there.
     */
    private MainActivity activity;
    private LinearLayout shops;
    private MyAdGallery gallery;

    private void open() {
        // setup() takes the activity through create, start, resume and visible, so the home
        // fragment's views exist before the two lookups below.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shops = view(R.id.shop_content);
        gallery = view(R.id.adgallery);
    }

    private void openLoaded() {
        open();
        // The first page holds sixteen shop rows. The carousel adapter is set on its own, so both
        // must be waited on before a test reads either.
        waitFor("16 shops and the carousel", () -> shops.getChildCount() == 16 && gallery.getAdapter() != null);
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private ImageView icon(int n) {
        // Seckill icons carry the tags icon_1 to icon_4. The search starts from the decor view so
        // that it covers the whole window.
        return activity.getWindow().getDecorView().findViewWithTag("icon_" + n);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int visibility(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    /** The view shows the picture loaded from IMGS + file. */
    private static boolean shows(ImageView view, String file) {
        // Only a BitmapDrawable can be matched; any other drawable, or none, counts as not shown.
        Drawable d = view.getDrawable();
        // Compares against the Bitmap instances cached for that URI. A picture from another URI,
        // or one since evicted from the memory cache, does not match.
        return d instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(IMGS + file,
                ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) d).getBitmap());
    }

    private void waitShows(ImageView view, String file) {
        // The file name also serves as the wait's label.
        waitFor(file, () -> shows(view, file));
    }

    /** The page of the pager at the given position, brought into view and laid out. */
    private static View page(ViewPager pager, int position) {
        // Jumps without animation, so the page's left edge lands at its final offset.
        pager.setCurrentItem(position, false);
        View[] found = new View[1];
        // Idles the main looper in 20 ms steps, at most 50 times (one simulated second), until a
        // child is laid out at the page's offset. It returns null if no child ever is.
        for (int tries = 0; tries < 50 && found[0] == null; tries++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int i = 0; i < pager.getChildCount(); i++) {
                View child = pager.getChildAt(i);
                // A page sits at position times the pager width: position 2 in a 1080-pixel pager
                // has left 2160. A zero width means layout has not run yet, so nothing matches.
                if (pager.getWidth() > 0 && child.getLeft() == position * pager.getWidth()) {
                    found[0] = child;
                }
            }
        }
        return found[0];
    }

    private int backgroundRes(View view) {
        // Gives the drawable resource the background was created from, so dot states compare as
        // R.drawable ids.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    private Intent next() {
        // Takes the intent off the shadow's queue, so each call sees the next started screen, and
        // null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the view and returns the intent of the screen it opens, checking which screen. */
    private Intent tap(View view, Class<?> expected) {
        click(view);
        // If the tap started nothing, intent is null and the next line throws NullPointerException
        // instead of failing the assertion.
        Intent intent = next();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mainActivityOpensWithItsHomePage() {
        open();
        LinearLayout dots = view(R.id.ovalLayout);
        LinearLayout typeDots = view(R.id.types_ovalLayout);
        ViewPager types = view(R.id.types_adgallery);
        // icon(4) gaining a click listener is taken as the sign that the seckill block has been
        // bound.
        waitFor("the home page", () -> shops.getChildCount() == 16 && gallery.getAdapter() != null
                && types.getAdapter() != null && icon(4).hasOnClickListeners());

        // the carousel: three pictures, one dot each, and a timer that turns them with their dot
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // After 3000 ms of idling, the carousel moves one page and wraps: from item 2 it goes to
        // (2 + 1) % 3 = 0, and that dot alone takes dot_focused.
        int before = gallery.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        int now = (before + 1) % 3;
        assertEquals(now, gallery.getCurrentItem());
        assertEquals(R.drawable.dot_focused, backgroundRes(dots.getChildAt(now)));
        assertEquals(R.drawable.dot_normal, backgroundRes(dots.getChildAt(before)));
        // Stopping the timer keeps the carousel from changing pages while page() moves it.
        gallery.stopTimer();
        for (int i = 0; i < 3; i++) {
            // Pages 0 to 2 must show banner1.png to banner3.png in that order.
            waitShows((ImageView) page(gallery, i), "banner" + (i + 1) + ".png");
        }

        // ten plates: two pages of eight and two, one dot each, the dot following the page
        assertEquals(2, types.getAdapter().getCount());
        assertEquals(2, typeDots.getChildCount());
        // The plate pager's pages are GridViews: the first holds eight plates in four columns, and
        // the second holds the other two.
        GridView first = (GridView) page(types, 0);
        assertEquals(8, first.getAdapter().getCount());
        assertEquals(4, first.getNumColumns());
        assertEquals("美食", text(first.getChildAt(0), R.id.type_name));
        waitShows((ImageView) first.getChildAt(0).findViewById(R.id.type_icon), "plate1.png");
        GridView second = (GridView) page(types, 1);
        assertEquals(2, second.getAdapter().getCount());
        assertEquals("电影票", text(second.getChildAt(0), R.id.type_name));
        // After page(types, 1), the second dot has this pager's focused drawable and the first dot
        // shows dot_focused.
        assertEquals(R.drawable.dot_type_focuse, backgroundRes(typeDots.getChildAt(1)));
        assertEquals(R.drawable.dot_focused, backgroundRes(typeDots.getChildAt(0)));

        // four seckill icons and six ads with their pictures
        for (int i = 1; i <= 4; i++) {
            assertTrue(icon(i).hasOnClickListeners());
            waitShows(icon(i), "seckill" + i + ".png");
        }
        int[] ads = {R.id.advertisement1, R.id.advertisement2, R.id.advertisement3,
                R.id.advertisement4, R.id.advertisement5, R.id.advertisement6};
        for (int i = 0; i < 6; i++) {
            waitShows(view(ads[i]), "ad" + (i + 1) + ".png");
        }

        // the shop rows
        View row = shops.getChildAt(0);
        // Row 0 is an open shop, so its closed-state label is hidden.
        assertEquals("川味小馆", text(row, R.id.tv_dcli_name));
        assertEquals("月售1320单", text(row, R.id.tv_dcli_phone));
        assertEquals("起送 ¥20 | 配送 ¥5", text(row, R.id.tv_dcli_address));
        assertEquals("850m", text(row, R.id.dc_list_distance));
        assertEquals("30分钟", text(row, R.id.dc_list_delivery_time));
        assertEquals(4.6f, ((RatingBar) row.findViewById(R.id.rc_rate)).getRating(), 0.01f);
        assertEquals("4.6", text(row, R.id.tv_dcli_code));
        assertEquals("满50减10;满100减25;", text(row, R.id.favorable_campaign_info));
        assertEquals("新用户首单立减5元", text(row, R.id.favorable_campaign_info_first));
        assertEquals(View.GONE, visibility(row, R.id.tv_dcli_open_state));
        // Row 1 checks that a longer distance is written in kilometres, and row 3 has its whole
        // favourable block hidden.
        assertEquals("1.5km", text(shops.getChildAt(1), R.id.dc_list_distance));
        assertEquals(View.GONE, visibility(shops.getChildAt(3), R.id.favorable_content));
        // Row 4 is the closed shop: its state label shows and its first-order offer line is
        // hidden. The tap test opens this same row.
        View closed = shops.getChildAt(4);
        assertEquals("湘菜人家", text(closed, R.id.tv_dcli_name));
        assertEquals(View.VISIBLE, visibility(closed, R.id.tv_dcli_open_state));
        assertEquals("休息中", text(closed, R.id.tv_dcli_open_state));
        assertEquals(View.GONE, visibility(closed, R.id.favorable_campaign_info_first));
    }

    @Test
    public void pullingUpAppendsTheNextShopsAndPullingDownReloads() {
        openLoaded();
        ScrollView scroll = view(R.id.homepager_scrollview);
        // refresh_homepager, the fragment's root, takes the id of the fragment tag
        PullToRefreshLayout refresh = (PullToRefreshLayout) scroll.getParent();
        // The refresh layout's first child is the pull-down header and its last child is the
        // pull-up footer. Their visibility shows whether a refresh or a load is running.
        View header = refresh.getChildAt(0);
        View footer = refresh.getChildAt(refresh.getChildCount() - 1);

        pullUp(refresh, scroll);
        // Checked at once, before the main looper runs, so the load has started but has not been
        // answered.
        assertEquals(View.VISIBLE, footer.getVisibility());
        // The next page adds four shops after the first sixteen, 16 + 4 = 20, and the footer hides
        // when the load ends.
        waitFor("20 shops", () -> shops.getChildCount() == 20 && footer.getVisibility() == View.GONE);
        assertEquals("川味小馆", text(shops.getChildAt(0), R.id.tv_dcli_name));
        assertEquals("披萨工坊", text(shops.getChildAt(16), R.id.tv_dcli_name));
        assertEquals("豆花饭庄", text(shops.getChildAt(19), R.id.tv_dcli_name));

        // a page shorter than 16 was the last one
        pullUp(refresh, scroll);
        assertEquals(View.GONE, footer.getVisibility());

        // Back at the top, so the downward drag is read as a pull down.
        scroll.scrollTo(0, 0);
        pull(refresh, 100, 400);
        assertEquals(View.VISIBLE, header.getVisibility());
        // A reload replaces the rows instead of appending to them, so the count returns to 16.
        waitFor("the reloaded page", () -> shops.getChildCount() == 16 && header.getVisibility() == View.GONE);
        assertEquals("川味小馆", text(shops.getChildAt(0), R.id.tv_dcli_name));
        // The reload also rebuilds the carousel and both dot rows, with the same counts as the
        // first load.
        waitFor("carousel and plates again", () -> gallery.getAdapter().getCount() == 3);
        assertEquals(3, ((LinearLayout) view(R.id.ovalLayout)).getChildCount());
        assertEquals(2, ((LinearLayout) view(R.id.types_ovalLayout)).getChildCount());
    }

    private void pullUp(PullToRefreshLayout refresh, ScrollView scroll) {
        // Waits for pending layout so that the content height used next is final.
        waitFor("layout", () -> !refresh.isLayoutRequested());
        // Scrolling by the content's full height clamps at the bottom, so the upward drag is read
        // as a pull up.
        scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
        pull(refresh, 400, 100);
    }

    /** A finger drag like drag(), leaving the main looper alone so the indicator is seen before any answer. */
    private static void pull(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // All three events share down time t and the view's horizontal middle, with event times 10
        // ms apart.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void tapsOpenTheShopTheCarouselPictureAndTheSeckillScreens() {
        openLoaded();
        // The intent carries mid, the whole Product and two int flags. The flags are read with a
        // -1 default, so a missing extra fails.
        Intent opened = tap(shops.getChildAt(4), GourmetMerchantDetailsActivity3.class);
        assertEquals("105", opened.getStringExtra("mid"));
        assertEquals("湘菜人家", ((Product) opened.getSerializableExtra("item")).getName());
        assertEquals(0, opened.getIntExtra("closeFlag", -1));
        assertEquals(1, opened.getIntExtra("canyuyue", -1));
        // The started intent is replayed into a real shop screen to check that it loads two goods.
        // destroy() ends that extra activity before the carousel checks.
        ActivityController<GourmetMerchantDetailsActivity3> shop =
                Robolectric.buildActivity(GourmetMerchantDetailsActivity3.class, opened).setup();
        ListView[] goods = new ListView[1];
        // The found list is kept in a one-element array because the lambda can only capture
        // effectively final locals.
        waitFor("its goods", () -> (goods[0] = shop.get().findViewById(R.id.stickyListView)) != null
                && goods[0].getCount() == 2);
        assertEquals("剁椒鱼头", ((Product) goods[0].getItemAtPosition(0)).getName());
        shop.destroy();

        gallery.stopTimer();
        // The three loaded pictures open a web page, a hotel and a product, each with its own
        // extra key.
        opened = tap(page(gallery, 0), WebViewActivity.class);
        assertEquals("http://service.example/app/cont", opened.getStringExtra("url"));
        opened = tap(page(gallery, 1), HotelDetails.class);
        assertEquals("401", opened.getStringExtra("id"));
        opened = tap(page(gallery, 2), ProductDetailsActivity2.class);
        assertEquals("10101", opened.getStringExtra("pid"));

        waitFor("seckill icons", () -> icon(4).hasOnClickListeners());
        // Each icon passes its title. Icons 2 and 4 both send b_val "1" but open different
        // screens.
        opened = tap(icon(1), FavorableActivity.class);
        assertEquals("秒杀专区", opened.getStringExtra("title"));
        opened = tap(icon(2), PreferenceFoodActivity.class);
        assertEquals("特惠套餐", opened.getStringExtra("title"));
        assertEquals("1", opened.getStringExtra("b_val"));
        opened = tap(icon(3), DeliciousFoodActivity.class);
        assertEquals("天天满减", opened.getStringExtra("title"));
        assertEquals("2", opened.getStringExtra("b_val"));
        opened = tap(icon(4), DeliciousFoodActivity.class);
        assertEquals("新店特惠", opened.getStringExtra("title"));
        assertEquals("1", opened.getStringExtra("b_val"));
    }

    @Test
    public void carouselShopIdAndAdPicturesOpenTheirScreens() {
        openLoaded();
        // the stand-in's carousel shows only its first three pictures: other kinds go through the
        // method its answer goes through
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        // The first entry's theid 101 becomes the shop's mid. The other two entries open
        // Advertisement with their own id and note.
        home.initRotate("{\"status\":\"y\",\"info\":["
                + "{\"id\":\"4\",\"imgs\":\"banner4.png\",\"types\":\"商家ID号\",\"weburl\":\"\",\"find\":\"\",\"note\":\"川味小馆\",\"theid\":\"101\"},"
                + "{\"id\":\"7\",\"imgs\":\"banner1.png\",\"types\":\"活动\",\"weburl\":\"\",\"find\":\"\",\"note\":\"夏日活动\",\"theid\":\"\"},"
                + "{\"id\":\"0\",\"imgs\":\"banner2.png\",\"types\":\"商家\",\"weburl\":\"\",\"find\":\"\",\"note\":\"开业\",\"theid\":\"\"}]}");
        // initRotate rebuilds the carousel, so its timer is stopped again before pages are tapped.
        gallery.stopTimer();
        Intent opened = tap(page(gallery, 0), GourmetMerchantDetailsActivity3.class);
        assertEquals("101", opened.getStringExtra("mid"));
        opened = tap(page(gallery, 1), Advertisement.class);
        assertEquals("7", opened.getStringExtra("ad"));
        assertEquals("夏日活动", opened.getStringExtra("note"));
        opened = tap(page(gallery, 2), Advertisement.class);
        assertEquals("0", opened.getStringExtra("ad"));
        // Null here shows that the third tap started exactly one screen.
        assertNull(next());

        // a goods picture without an id opens only its ad page
        home.initRotate("{\"status\":\"y\",\"info\":[{\"id\":\"0\",\"imgs\":\"banner3.png\","
                + "\"types\":\"商品\",\"weburl\":\"\",\"find\":\"\",\"note\":\"新品\",\"theid\":\"\"}]}");
        gallery.stopTimer();
        assertEquals("新品", tap(page(gallery, 0), Advertisement.class).getStringExtra("note"));
        // The goods picture with an empty theid starts no second screen after its ad page.
        assertNull(next());
    }

    @Test
    public void thirdLoginSuccessStoresTheLoginAndOpensTheHomePageAfterOneSecond() {
        // By the end of setup() both login flags are already stored in preferences.
        ThirdLoginSuccess success = Robolectric.buildActivity(ThirdLoginSuccess.class).setup().get();
        assertTrue(PreferencesUtils.getBoolean(app(), "is_login"));
        assertTrue(PreferencesUtils.getBoolean(app(), "turn_back"));
        // At 900 ms nothing has started. 100 ms more reaches 1000 ms, when MainActivity starts and
        // this screen finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(success).getNextStartedActivity());
        assertFalse(success.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());
        assertTrue(success.isFinishing());
    }

    @Test
    public void serverDownShowsNoShopsAndEndsThePulls() {
        // Stopped before open(), so every request of the page fails, from the first load on.
        server.stop();
        open();
        ScrollView scroll = view(R.id.homepager_scrollview);
        // refresh_homepager, the fragment's root, takes the id of the fragment tag
        PullToRefreshLayout refresh = (PullToRefreshLayout) scroll.getParent();
        // The header and footer are the refresh layout's first and last children, as in the paging
        // test.
        View header = refresh.getChildAt(0);
        View footer = refresh.getChildAt(refresh.getChildCount() - 1);
        pull(refresh, 100, 400);
        assertEquals(View.VISIBLE, header.getVisibility());
        // Each pull's indicator shows at once and hides when the failed request ends.
        waitFor("the refresh to end", () -> header.getVisibility() == View.GONE);
        pullUp(refresh, scroll);
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor("the load to end", () -> footer.getVisibility() == View.GONE);
        // No shop rows were added and the carousel never got an adapter.
        assertEquals(0, shops.getChildCount());
        assertNull(gallery.getAdapter());
    }
}
