/*
 * Shop detail screen. Its goods part and comments part share one container and are switched by
 * hide and show. A search panel is added the first time it is opened. The goods fragment exists
 * only after the category request succeeds, and it gets each category as "name##id". Chosen
 * products live in listgoto, which is also stored per shop id in the static cacheCarProduct, so
 * they survive leaving and reopening the same shop. Other views report a change by sending message
 * 213 to the static handler. updateCart then rebuilds the list from allData and redraws the cart
 * bar.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.example.stickyheader.CommentsFragement;
import com.example.stickyheader.DetailsLoadMoreListFragment;
import com.example.stickyheader.DetailsSearchListFragment;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.sys.Constant;
import com.galvitia.nanchuanfacecard.util.BigNumber;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商家详情: the shop's goods by category, its comments and a search, with the chosen goods in a
 * cart bar.
 */
public class GourmetMerchantDetailsActivity3 extends BaseActivity {
    /** Message 213: the chosen products changed. */
    public static Handler handler;
    /** Set while the search panel is open and counts change, so the category list reloads. */
    public static boolean isSearchNeedRefush;
    /** Shop id to its chosen products. */
    public static HashMap<String, List<Product>> cacheCarProduct = new HashMap<>();

    /** Category id or search word to its products. */
    public HashMap<String, List<Product>> list = new HashMap<>();
    /** Goods id to its one Product. */
    public HashMap<String, Product> allData = new HashMap<>();
    /** The chosen products. */
    public List<Product> listgoto;

    /**
     * Shop id from the "mid" extra. It keys cacheCarProduct and is passed to every request and
     * fragment.
     */
    String mid;
    String shopname = "";
    View search_content;
    TextView shop_cart_count;
    TextView shop_cart_price;
    DetailsLoadMoreListFragment goodsFragment;
    CommentsFragement commentsFragment;
    DetailsSearchListFragment searchFragment;

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gourmet_merchant_details_activity3);
        mid = getIntent().getStringExtra("mid");
        Product shop = (Product) getIntent().getSerializableExtra("item");
        if (shop != null) {
            shopname = shop.getName();
        }
        // When the shop was visited before, the cached list object itself is reused, so later
        // edits to listgoto also change the cache entry.
        listgoto = cacheCarProduct.containsKey(mid) ? cacheCarProduct.get(mid) : new ArrayList<Product>();
        TextView title = (TextView) findViewById(R.id.head2_title);
        title.setText(shopname);
        title.setTag(shopname);
        search_content = findViewById(R.id.search_content);
        shop_cart_count = (TextView) findViewById(R.id.shop_cart_count);
        shop_cart_price = (TextView) findViewById(R.id.shop_cart_price);
        // This runs before any handler exists, so the bar first shows only the products kept from
        // a last visit.
        showCart();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages with any other what value are ignored.
                if (msg.what == 213) {
                    updateCart();
                }
            }
        };
        findViewById(R.id.head2_backto).setOnClickListener(click);
        findViewById(R.id.head2_more).setOnClickListener(click);
        findViewById(R.id.shop_part_1).setOnClickListener(click);
        findViewById(R.id.shop_part_2).setOnClickListener(click);
        postCategories();
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.head2_backto:
                    finish();
                    break;
                case R.id.head2_more:
                    // The search fragment is created and added only once. After that, tapping only
                    // makes its container visible again.
                    if (searchFragment == null) {
                        searchFragment = new DetailsSearchListFragment();
                        Bundle args = new Bundle();
                        args.putString("shopid", mid);
                        args.putString("shopname", shopname);
                        searchFragment.setArguments(args);
                        // commitNow adds the fragment at once, so it is in place before the
                        // container becomes visible.
                        getSupportFragmentManager().beginTransaction().add(R.id.search_content, searchFragment).commitNow();
                    }
                    search_content.setVisibility(View.VISIBLE);
                    break;
                case R.id.shop_part_1:
                    showPart(goodsFragment);
                    break;
                case R.id.shop_part_2:
                    // The comments fragment is created lazily, and showPart adds it on first use.
                    if (commentsFragment == null) {
                        commentsFragment = new CommentsFragement();
                        Bundle args = new Bundle();
                        args.putString("mid", mid);
                        commentsFragment.setArguments(args);
                    }
                    showPart(commentsFragment);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * This does nothing while the part is still null. For example, tapping the goods tab before
     * the categories arrive has no effect.
     */
    private void showPart(Fragment part) {
        if (part == null) {
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only the other fragments that are already added are hidden. Because commitNow is
        // synchronous, isAdded is up to date on the next switch.
        for (Fragment other : new Fragment[]{goodsFragment, commentsFragment}) {
            if (other != null && other != part && other.isAdded()) {
                transaction.hide(other);
            }
        }
        if (part.isAdded()) {
            transaction.show(part);
        } else {
            transaction.add(R.id.shop_fragment_content, part);
        }
        transaction.commitNow();
    }

    private void postCategories() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("shop_id", mid);
        CusHttpUtil.post(Constant.FOOD_TYPE_DC_URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // Any status other than "y" shows the server's info text, and no goods part is
                // created.
                if (!"y".equals(response.optString("status"))) {
                    toast(response.optString("info"));
                    return;
                }
                JSONArray cates = response.optJSONArray("cont");
                String[] names = new String[cates.length()];
                for (int i = 0; i < names.length; i++) {
                    JSONObject cate = cates.optJSONObject(i);
                    // Each category is packed as name, then "##", then its id. For example, name
                    // "Soup" with id 7 becomes "Soup##7".
                    names[i] = cate.optString("name") + "##" + cate.optString("gcate_id");
                }
                Bundle args = new Bundle();
                args.putStringArray("names", names);
                args.putString("shopid", mid);
                args.putString("shopname", shopname);
                // This passes on the "selectproduct" extra, which may be null, for the goods
                // fragment to use.
                args.putString("selectID", getIntent().getStringExtra("selectproduct"));
                goodsFragment = new DetailsLoadMoreListFragment();
                goodsFragment.setArguments(args);
                showPart(goodsFragment);
            }

            @Override
            public void onFailure(Throwable error) {
                toast("网络异常");
            }
        });
    }

    /**
     * Recomputes the chosen products from allData, keeping those from a last visit that allData
     * does not hold yet, and shows their count and total price.
     */
    private void updateCart() {
        // Products with a known id are dropped first, then re-added only if chosen, so none
        // appears twice. Cached products whose ids are not yet in allData stay in the cart.
        listgoto.removeIf(product -> allData.containsKey(product.getId() + ""));
        for (Product product : allData.values()) {
            if (product.isChoosed()) {
                listgoto.add(product);
            }
        }
        // This stores the same list object again under this shop.
        cacheCarProduct.put(mid, listgoto);
        showCart();
        // The flag is set only while the search panel is showing. It is never cleared here.
        if (search_content.getVisibility() == View.VISIBLE) {
            isSearchNeedRefush = true;
        }
    }

    /**
     * Shows the count and total price of the chosen products, also those kept from a last visit.
     */
    private void showCart() {
        // Each product adds its count, and num × price, to the totals. For example, 2 at 8.5 and 1
        // at 3 give a count of 3 and a total of 20.0.
        int count = 0;
        double total = 0;
        for (Product product : listgoto) {
            count += product.getNum();
            total += product.getNum() * product.getPrice();
        }
        shop_cart_count.setText(String.valueOf(count));
        shop_cart_price.setText("¥" + BigNumber.mulByTwoBit(total, 1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static handler would otherwise keep this finished activity and its views reachable.
        handler = null;
        // Fragments that registered with EventBus are unregistered here. Fragments that are not
        // registered are skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (EventBus.getDefault().isRegistered(fragment)) {
                EventBus.getDefault().unregister(fragment);
            }
        }
    }
}
