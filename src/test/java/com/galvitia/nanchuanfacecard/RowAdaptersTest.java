/*
 * Renders four list adapters, each inside a bare Activity, and checks the views of the first row.
 * firstRow sets the adapter, makes the list the only content view and runs the looper until the
 * expected number of rows is laid out. waitShows then checks that an image view holds a bitmap
 * that the image loader has cached under the expected URL. The expected URLs show each adapter
 * prefixing its own folder to the bare file name stored in the model.
 */
package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.adapter.DeliciousFoodAdapter;
import com.galvitia.nanchuanfacecard.adapter.EntertainmentAdapter;
import com.galvitia.nanchuanfacecard.adapter.EvaluationAdapter;
import com.galvitia.nanchuanfacecard.adapter.GourmetBuyDetailsAdapter;
import com.galvitia.nanchuanfacecard.base.Evaluation;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.model.EntertainmentInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * Adapters that no screen uses yet, each shown in a list of its own as a screen would show it.
 */
public class RowAdaptersTest extends ScreenTest {

    /**
     * A fresh plain Activity, rebuilt before every test, that hosts the one list under test.
     */
    private Activity activity;

    @Before
    public void buildActivity() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Shows the adapter's rows in the list, the activity's only view, and returns the first row. */
    private View firstRow(AbsListView list, ListAdapter adapter, int rows) {
        // getChildCount counts only laid-out rows, so waiting on it ensures getView ran for each
        // item. The row count asked for must therefore fit on screen, or the wait times out.
        list.setAdapter(adapter);
        activity.setContentView(list);
        waitFor(rows + " rows", () -> list.getChildCount() == rows);
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The view shows the picture loaded from the url. */
    private void waitShows(View row, int id, String url) {
        // Matching against the bitmaps that MemoryCacheUtils finds for the URL shows that the
        // picture came from that exact address, not from another row or a placeholder.
        ImageView view = row.findViewById(id);
        waitFor(url, () -> {
            Drawable d = view.getDrawable();
            return d instanceof BitmapDrawable && MemoryCacheUtils.findCachedBitmapsForImageUri(url,
                    ImageLoader.getInstance().getMemoryCache()).contains(((BitmapDrawable) d).getBitmap());
        });
    }

    private static Product product(String name, String picture) {
        Product p = new Product();
        p.setName(name);
        p.setImag(picture);
        return p;
    }

    @Test
    public void entertainmentRowsShowNamePhonePricesAndPicture() {
        EntertainmentInfo ktv = new EntertainmentInfo();
        ktv.name = "欢唱KTV";
        ktv.phone = "023-71234567";
        ktv.new_price = "68";
        ktv.old_price = "128";
        ktv.img = "ktv1.png";
        View row = firstRow(new ListView(activity), new EntertainmentAdapter(activity, Arrays.asList(ktv)), 1);
        assertEquals("欢唱KTV", text(row, R.id.item_entertainment_name));
        assertEquals("023-71234567", text(row, R.id.item_entertainment_phone2));
        // Both prices get a ¥ prefix. The old price is struck through, which is checked with a
        // bitmask because the text view may carry other paint flags as well.
        assertEquals("¥68", text(row, R.id.item_entertainment_tv2));
        assertEquals("¥128", text(row, R.id.item_entertainment_tv));
        TextView former = row.findViewById(R.id.item_entertainment_tv);
        assertTrue((former.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The model holds only ktv1.png; the adapter places it under shop_imgs on the app host.
        waitShows(row, R.id.item_entertainment_img, "http://app.example/shop_imgs/ktv1.png");
    }

    @Test
    public void evaluationRowsShowNameCommentTimeAndStars() {
        Evaluation evaluation = new Evaluation();
        evaluation.setName("小王");
        evaluation.setComment("味道不错");
        evaluation.setTime("2016-05-01");
        evaluation.setScore(3.5f);
        View row = firstRow(new ListView(activity), new EvaluationAdapter(activity, Arrays.asList(evaluation)), 1);
        assertEquals("小王", text(row, R.id.tv_eli_name));
        assertEquals("味道不错", text(row, R.id.tv_eli_comment));
        assertEquals("2016-05-01", text(row, R.id.tv_eli_time));
        // A 3.5 score shows as three and a half stars; the small tolerance covers the float
        // returned by the bar.
        assertEquals(3.5f, ((RatingBar) row.findViewById(R.id.rb_eli_xx)).getRating(), 0.01f);
    }

    @Test
    public void deliciousFoodTilesShowNameAndASquarePicture() {
        GridView grid = new GridView(activity);
        grid.setNumColumns(2);
        // The third constructor argument, 140, is expected to come back as the laid-out height of
        // each tile's logo in the two-column grid.
        View tile = firstRow(grid, new DeliciousFoodAdapter(activity,
                Arrays.asList(product("回锅肉", "food1.png"), product("水煮鱼", "food2.png")), 140), 2);
        assertEquals("回锅肉", text(tile, R.id.tv_dfli_name));
        assertEquals(140, tile.findViewById(R.id.img_dfli_logo).getHeight());
        // Food pictures are looked up under gift_imgs rather than shop_imgs.
        waitShows(tile, R.id.img_dfli_logo, "http://app.example/gift_imgs/food1.png");
    }

    @Test
    public void gourmetBuyRowsShowNameCountAndPrice() {
        Product dish = product("宫保鸡丁", "dish1.png");
        dish.setNum(2);
        dish.setPrice(12.5);
        View row = firstRow(new ListView(activity), new GourmetBuyDetailsAdapter(activity, Arrays.asList(dish)), 1);
        assertEquals("宫保鸡丁", text(row, R.id.tv_dbli2_name));
        // The count reads num followed by 份, and the total reads ¥, the price, then 元. Price 12.5
        // with num 2 shows ¥12.5元, so the row shows the price as given, not multiplied by the
        // count.
        assertEquals("2份", text(row, R.id.tv_dbli2_n));
        assertEquals("¥12.5元", text(row, R.id.tv_dbli2_total));
    }
}
