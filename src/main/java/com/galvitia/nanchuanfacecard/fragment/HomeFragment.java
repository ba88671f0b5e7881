/*
 * Runs the home tab: the first time its view is created, it stores the device location from
 * Cloation, inflates and sizes the layout, and starts separate HTTP loads for the carousel, the
 * category pages, four promo icons, six ad images and a paged shop list. Each response handler
 * fills only its own views. The shop list appends rows for new entries only, and currentSize
 * tracks how many rows already exist. A pull down calls goodsRefresh, which clears and reloads
 * every section, and a pull up calls goodsLoadMore for the next page. Both set freshGoods, which
 * goodsOk reads to end the pull layout's animation when any request fails or finishes. The
 * inflated tree is kept in the field view and handed back each time the fragment's view is
 * recreated.
 */
package com.galvitia.nanchuanfacecard.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.asynchttp.AsyncHttpResponseHandler;
import com.android.asynchttp.JsonHttpResponseHandler;
import com.android.util.StringUtils;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.activity.Advertisement;
import com.galvitia.nanchuanfacecard.activity.DeliciousFoodActivity;
import com.galvitia.nanchuanfacecard.activity.EntertainmentKTV;
import com.galvitia.nanchuanfacecard.activity.FavorableActivity;
import com.galvitia.nanchuanfacecard.activity.FilmTicketDetails;
import com.galvitia.nanchuanfacecard.activity.GourmetMerchantDetailsActivity3;
import com.galvitia.nanchuanfacecard.activity.HotelDetails;
import com.galvitia.nanchuanfacecard.activity.PreferenceFoodActivity;
import com.galvitia.nanchuanfacecard.activity.ProductDetailsActivity2;
import com.galvitia.nanchuanfacecard.activity.WebViewActivity;
import com.galvitia.nanchuanfacecard.adapter.DcListAdapter;
import com.galvitia.nanchuanfacecard.adapter.ProductListAdapter;
import com.galvitia.nanchuanfacecard.adapter.ViewPagerAdapter;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.model.HomePagerRotate;
import com.galvitia.nanchuanfacecard.model.HomeSeckillsResponse;
import com.galvitia.nanchuanfacecard.model.RotateInfo;
import com.galvitia.nanchuanfacecard.model.TypesBean;
import com.galvitia.nanchuanfacecard.oil.util.LogUtil;
import com.galvitia.nanchuanfacecard.pullableview.PullToRefreshLayout;
import com.galvitia.nanchuanfacecard.pullableview.PullableScrollView;
import com.galvitia.nanchuanfacecard.util.Cloation;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.util.PerfHelper;
import com.galvitia.nanchuanfacecard.util.Sign;
import com.galvitia.nanchuanfacecard.util.SignPut;
import com.galvitia.nanchuanfacecard.view.MyAdGallery;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression covers the three SimpleDateFormat instances, which onCreateView builds
 * without an explicit Locale.
 */
@SuppressLint("SimpleDateFormat")
public class HomeFragment extends Fragment {


    /**
     * Root view, inflated once and kept across onDestroyView, so the fragment keeps the same view
     * tree and its loaded content when it comes back.
     */
    private View view;

    private MyAdGallery gallery;
    private ViewPager types_gallery;
    LinearLayout types_ovalLayout;
    private ImageView imgView;
    LinearLayout lunbo;
    LinearLayout ovalLayout;
    /**
     * One dot per category page, rebuilt by initTypes and read by the pager's onPageSelected to
     * move the highlight.
     */
    View points[];

    RelativeLayout layout;

    LinearLayout footerLinear;

    Boolean isScoll;

    Product product;

    private GridView mPhotoWall1;
    private GridView mPhotoWall2;
    private GridView mPhotoWall3;
    private GridView mPhotoWall4;
    private GridView mPhotoWall5;
    private GridView mPhotoWall7;
    private GridView mPhotoWall8;
    private ProductListAdapter adapter1;
    int n = 0;
    Boolean isFirstIn = true;
    private ImageView advertisement3;
    private ImageView advertisement2;
    private ImageView advertisement1;
    private ImageView advertisement6;
    private ImageView advertisement4;
    private ImageView advertisement5;
    /**
     * Carousel image URLs built by addElement with the missing entries dropped; it holds between
     * zero and three items and is passed to gallery.start.
     */
    private String[] mris = null;
    List<Product> gridview1_list;
    /**
     * Only goodsRefresh and goodsLoadMore write this value, and nothing in this class sets it back
     * to 0, so after the first pull every later request completion also ends the pull layout's
     * state.
     */
    int freshGoods = 0;//0:不刷新、1:刷新、2:加载
    int freshStore = 0;

    int mScreenHeight = 0;

    int mScreenWidth = 0;

    /**
     * Width of half the screen after a 30dp total gutter; at 1080px and density 3 this is (1080 -
     * 90) / 2 = 495px, and it becomes the carousel height.
     */
    int mitemWidth = 0;

    /**
     * Signatures are computed once in initView and reused on every refresh, because the signed
     * input (appid only) never changes.
     */
    String sign_rotate;

    Handler handler;

    DateFormat df, df2, df3;
    String date, date2;

    String sign_ad;

    Gson gson = new Gson();
    LinearLayout activity_item;
    /**
     * Dispatches on the icon's plain String tag (icon_1 to icon_4). RefreshSeckills stores its
     * data bean under the separate key R.layout.activityitems, so this tag stays intact and
     * findViewWithTag can still locate the icons.
     */
    View.OnClickListener skillclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String tag = (String) v.getTag();
            if ("icon_1".equals(tag)) {
                Intent Value = new Intent();
                Value.setClass(getActivity(), FavorableActivity.class);
                Value.putExtra("title", "秒杀专区");
                startActivity(Value);
            } else if ("icon_3".equals(tag)) {
                HomeSeckillsResponse.DataBean seckillsBean = (HomeSeckillsResponse.DataBean) v.getTag(R.layout.activityitems);
                Intent Value = new Intent();
                Value
                        .setClass(getActivity(),
                                DeliciousFoodActivity.class);
                Value.putExtra("b_val", "2");
                Value.putExtra("title", "天天满减");
                startActivity(Value);
            } else if ("icon_4".equals(tag)) {
                HomeSeckillsResponse.DataBean seckillsBean = (HomeSeckillsResponse.DataBean) v.getTag(R.layout.activityitems);
                Intent Value = new Intent();
                Value
                        .setClass(getActivity(),
                                DeliciousFoodActivity.class);
                Value.putExtra("title", "新店特惠");
                Value.putExtra("b_val", "1");
                startActivity(Value);
            } else if ("icon_2".equals(tag)) {
                Intent Value = new Intent();
                Value
                        .setClass(getActivity(),
                                PreferenceFoodActivity.class);
                Value.putExtra("b_val", "1");
                Value.putExtra("title", "特惠套餐");
                startActivity(Value);
            }
        }
    };

    PullableScrollView sv;

    PullToRefreshLayout refresh;

    /**
     * Every shop loaded so far, in server order; its size is the offset sent with the next page
     * request.
     */
    List<Product> listdc = new ArrayList<Product>();
    /**
     * Created lazily on the first shop response and bound to the listdc list itself, then used
     * only to build individual row views.
     */
    DcListAdapter dcListAdapter;

    LinearLayout shop_content;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Work here runs only on the first creation; a later call reuses the cached tree and
        // starts no new requests.
        if (view == null) {
            // The callback saves the two coordinates under jd and wd, which postProductdc sends as
            // longitude and latitude; the first shop request reads whatever values are stored when
            // it runs.
            new Cloation(getContext(), new Cloation.CurrentLoactionCallBack() {
                @Override
                public void onGetCurrentloation(String jd, String wd) {
                    PerfHelper.setInfo("jd", jd);
                    PerfHelper.setInfo("wd", wd);
                }
            });
            view = inflater.inflate(R.layout.main_home, container, false);

            // 获取窗口管理器
            WindowManager wm = (WindowManager) getActivity().getSystemService(getActivity().WINDOW_SERVICE);
            // 获取窗口大小
            DisplayMetrics dm = new DisplayMetrics();
            // The screen must be measured before initView, because initView sizes the carousel
            // from mitemWidth.
            wm.getDefaultDisplay().getMetrics(dm);
            mScreenHeight = dm.heightPixels;
            mScreenWidth = dm.widthPixels;

            mitemWidth = (mScreenWidth - dip2px(30)) / 2;

            df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            df2 = new SimpleDateFormat("HH:mm");
            df3 = new SimpleDateFormat("yyyy-MM-dd");
            // initView must run first, because it sets sign_ad and finds the six ad ImageViews
            // that the advertisement response writes into.
            initView();
            RefreshAdvertisement(sign_ad);
            initadvertisement();
        } else {

            // 把当前的parentView从其父控件中移除当前的parentView
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ImageUtil.initClear();
    }

    @Override
    public void onStop() {
        super.onStop();
        ImageUtil.initClear();
    }

    /**
     * Packs the three carousel URLs and drops the nulls that initRotate passes for absent
     * pictures; with two entries, r3 is null and mris ends up with length 2. Only trailing entries
     * can be null, so index i in mris still matches rotateList index i.
     */
    private void addElement(String v1, String v2, String v3) {
        List<String> dRRList = new ArrayList<String>();
        dRRList.add(v1);
        dRRList.add(v2);
        dRRList.add(v3);
        dRRList.removeAll(Collections.singleton(null));
        mris = dRRList.toArray(new String[0]);
    }

    private void deleteElement(String[] mirs) {
        List<String> dRRList = new ArrayList<String>();
        for (int j = 0; j < 3; j++) {
            if (mirs != null) {
                dRRList.add(mirs[j]);
            }
        }
        for (int i = 0; i < 3; i++) {
            dRRList.remove(i);
        }
        mris = dRRList.toArray(new String[0]);
    }

    /**
     * 根据手机分辨率从dip转成px
     */
    public int dip2px(float dipValue) {
        // Multiplies by the display density and adds 0.5 before truncating, which rounds to the
        // nearest pixel; 6dp at density 2.75 gives 16.5 + 0.5, so 17px. This needs the fragment to
        // be attached to an activity.
        float scale = (getActivity().getResources().getDisplayMetrics()).density;
        return (int) (dipValue * scale + 0.5f);
    }

    private void initadvertisement() {

    }

    /**
     * Public entry point that starts a refresh through the pull layout, so callers outside the
     * fragment go through the same listener path as a user's pull.
     */
    public void refresh() {
        refresh.autoRefresh();
    }

    /**
     * freshGoods is set to 1 before any request starts, so whichever callback completes first can
     * end the refresh. listdc, shop_content and currentSize are all reset before postProductdc, so
     * the offset starts again at 0 and rows are rebuilt from index 0.
     */
    public void goodsRefresh() {

        gridview1_list.clear();
        freshGoods = 1;
        RefreshRotate(sign_rotate);
        RefreshTypes();
        RefreshSeckills();
        listdc.clear();
        shop_content.removeAllViews();
        currentSize = 0;
        postProductdc();
        RefreshAdvertisement(sign_ad);
    }

    /**
     * Requests the next page of 16 shops; the offset comes from listdc.size(), so nothing is
     * cleared here.
     */
    private void goodsLoadMore() {
        freshGoods = 2;
        postProductdc();
    }

    private void initView() {
        handler = new Handler();
        // The placeholder appid is the only signed field, and the same value must match the appid
        // sent in each request's parameters.
        sign_rotate = Sign.sign(SignPut.put("appid", "YOUR_APP_ID"));
        sign_ad = Sign.sign(SignPut.put("appid", "YOUR_APP_ID"));
        FinalBitmap.create(getActivity());
        gallery = (MyAdGallery) view.findViewById(R.id.adgallery);
        ovalLayout = (LinearLayout) view.findViewById(R.id.ovalLayout);

        types_gallery = (ViewPager) view.findViewById(R.id.types_adgallery);
        types_ovalLayout = (LinearLayout) view.findViewById(R.id.types_ovalLayout);
        activity_item = (LinearLayout) view.findViewById(R.id.activity_item);

        shop_content = (LinearLayout) view.findViewById(R.id.shop_content);
        advertisement1 = (ImageView) view.findViewById(R.id.advertisement1);
        advertisement2 = (ImageView) view.findViewById(R.id.advertisement2);
        advertisement3 = (ImageView) view.findViewById(R.id.advertisement3);
        advertisement4 = (ImageView) view.findViewById(R.id.advertisement4);
        advertisement5 = (ImageView) view.findViewById(R.id.advertisement5);
        advertisement6 = (ImageView) view.findViewById(R.id.advertisement6);
        types_gallery
                .setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageSelected(int position) {
                        // Returns early when the dots are not built yet or there are fewer dots
                        // than pages. Otherwise it resets every dot and then marks the selected
                        // one with the same drawable that initTypes gives page 0.
                        if (points == null || points.length - 1 < position) {
                            return;
                        }
                        for (View point : points) {
                            point.setBackgroundResource(R.drawable.dot_focused);
                        }
                        points[position]
                                .setBackgroundResource(R.drawable.dot_type_focuse);
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });

        // The cast requires the gallery's parent to be a FrameLayout; the height set here makes
        // the carousel as tall as mitemWidth.
        FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) gallery.getLayoutParams();
        linearParams.height = mitemWidth * 1;
        gallery.setLayoutParams(linearParams);
        gallery.setMyOnItemClickListener(new MyAdGallery.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                // Checks in a fixed order: a non-empty weburl always wins and opens the web view.
                // Otherwise the entry's type string picks the branch, and any unrecognised type
                // falls back to the Advertisement screen.
                if (!StringUtils.isEmpty(rotateList.get(curIndex).getWeburl())) {
                    Intent Value = new Intent();
                    Value.setClass(getContext(),
                            WebViewActivity.class);
                    Value.putExtra(
                            "title",
                            " ");
                    Value.putExtra("url", rotateList.get(curIndex).getWeburl());
                    startActivity(Value);
                } else if (rotateList.get(curIndex).getType().equals("商家")) {
                    // An id of 0 opens the Advertisement screen. Integer.valueOf throws
                    // NumberFormatException on an empty or non-numeric id.
                    if (Integer.valueOf(rotateList.get(curIndex).getId()) == 0) {
                        Intent Value = new Intent(getActivity(),
                                Advertisement.class);
                        Value.putExtra("ad", rotateList.get(curIndex).getId());
                        Value.putExtra("note", rotateList.get(curIndex).getNote());
                        startActivity(Value);
                    } else if (rotateList.get(curIndex).getFind().equals("960")) {
                        Intent Values = new Intent(getActivity(),
                                HotelDetails.class);
                        Values.putExtra("id", rotateList.get(curIndex)
                                .getId());
                        startActivity(Values);
                    } else if (rotateList.get(curIndex).getFind()
                            .equals("961")
                            || rotateList.get(curIndex).getFind()
                            .equals("972")) {
                        Intent Values = new Intent(getActivity(),
                                EntertainmentKTV.class);
                        Values.putExtra("id",
                                rotateList.get(curIndex).getId());
                        startActivity(Values);
                    } else if (rotateList.get(curIndex).getFind()
                            .equals("969")) {
                        Intent Values = new Intent(getActivity(),
                                FilmTicketDetails.class);
                        Values.putExtra("id",
                                rotateList.get(curIndex).getId());
                        startActivity(Values);
                    }
                } else if (rotateList.get(curIndex).getType().equals("商品")) {
                    if (Integer.valueOf(rotateList.get(curIndex).getId()) == 0) {
                        Intent Value = new Intent(getActivity(),
                                Advertisement.class);
                        Value.putExtra("ad", rotateList.get(curIndex).getId());
                        Value.putExtra("note", rotateList.get(curIndex).getNote());
                        startActivity(Value);
                    } else {
                        Intent value = new Intent(getActivity(), ProductDetailsActivity2.class);
                        value.putExtra("pid", rotateList.get(curIndex).getId() + "");
                        startActivity(value);
                    }
                } else if (rotateList.get(curIndex).getType().equals("商家ID号")) {
                    // This branch alone passes theid instead of id, as the mid extra.
                    Intent value = new Intent(getActivity(), GourmetMerchantDetailsActivity3.class);
                    value.putExtra("mid", rotateList.get(curIndex).getTheid());
                    startActivity(value);
                } else {
                    Intent value = new Intent(getActivity(), Advertisement.class);
                    value.putExtra("ad", rotateList.get(curIndex).getId());
                    value.putExtra("note", rotateList.get(curIndex).getNote());
                    startActivity(value);
                }
            }
        });

        sv = (PullableScrollView) view.findViewById(R.id.homepager_scrollview);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            sv.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                }
            });
        }


        // Both lists must exist before the first requests go out, because their callbacks clear
        // and fill them.
        gridview1_list = new ArrayList<Product>();

        rotateList = new ArrayList<>();
        RefreshRotate(sign_rotate);
        // cached plate list from the last successful load
        String conent = PerfHelper.getStringData("http://app3.service.example/api/app_api/getPlate");
        // When a cached list exists, the categories appear at once; RefreshTypes then rebuilds
        // them from the network under the same cache key.
        if (!TextUtils.isEmpty(conent)) {
            initTypes(conent);
        }
        RefreshTypes();
        // The handler is created on the main thread in initView, so these posted calls run there
        // 100 ms and 200 ms later, after onCreateView has returned.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                RefreshSeckills();
            }
        }, 100);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clears the lists so the first page request is sent with offset 0 and its rows
                // start at index 0.
                listdc.clear();
                shop_content.removeAllViews();
                currentSize = 0;
                postProductdc();
            }
        }, 200);


        refresh = (PullToRefreshLayout) view.findViewById(R.id.refresh_homepager);
        refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                goodsRefresh();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                goodsLoadMore();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the carousel timer that initRotate started, so it does not keep running after the
        // fragment is destroyed.
        if (gallery != null) {
            gallery.stopTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        n = 0;
    }

    /**
     * Parsed carousel entries in display order; the click listener indexes this list by the
     * gallery's curIndex.
     */
    List<RotateInfo> rotateList;

    RotateInfo rotateInfo;

    HomePagerRotate rotate;

    /**
     * Only a status of exactly "y" is cached and parsed. Both the failure and finish callbacks
     * call goodsOk, so a single request can end the pull state more than once.
     */
    private void RefreshRotate(String sign) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", "YOUR_APP_ID");
        params.put("sign", sign);
        CusHttpUtil.post("http://app.service.example/app/carousel_figure/home_carousel_figure", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject res) {
                if (res.optString("status").equals("y")) {
                    // The raw response is cached under its request URL as the key, the same
                    // pattern initTypes uses for the plate list.
                    PerfHelper.setInfo("http://app.service.example/app/carousel_figure/home_carousel_figure", res.toString());
                    initRotate(res.toString());
                }
            }

            @Override
            public void onFailure(Throwable error) {
                goodsOk();
            }

            @Override
            public void onFinish(String url) {
                goodsOk();
            }
        });

    }

    public void initRotate(String response) {
        try {
            JSONObject resRotate = new JSONObject(response);
            // Any status other than "n" is parsed, and the info field is read as a string that
            // holds a JSON array of entries.
            if (!resRotate.optString("status").equals("n")) {
                JSONArray rootJson = new JSONArray(
                        resRotate.optString("info"));
                rotateList.clear();
                for (int i = 0; i < rootJson.length(); i++) {
                    rotateInfo = new RotateInfo();
                    rotateInfo.setId(rootJson.optJSONObject(i).optString("id"));
                    // Removes every backslash from the image path, so "a\/b.jpg" becomes "a/b.jpg"
                    // before the base URL is prefixed.
                    rotateInfo.setImg(rootJson.optJSONObject(i).optString("imgs").replaceAll("\\\\", ""));
                    rotateInfo.setType(rootJson.optJSONObject(i).optString("types"));
                    rotateInfo.setWeburl(rootJson.optJSONObject(i).optString("weburl"));
                    rotateInfo.setFind(rootJson.optJSONObject(i).optString("find"));
                    rotateInfo.setNote(rootJson.optJSONObject(i).optString("note"));
                    rotateInfo.setTheid(rootJson.optJSONObject(i).optString("theid"));
                    rotateList.add(rotateInfo);
                }
                // a carousel of fewer than three pictures leaves the missing ones out
                String r1 = rotateList.size() > 0 ? "http://app.service.example/app_imgs/" + rotateList.get(0).getImg() : null;
                String r2 = rotateList.size() > 1 ? "http://app.service.example/app_imgs/" + rotateList.get(1).getImg() : null;
                String r3 = rotateList.size() > 2 ? "http://app.service.example/app_imgs/" + rotateList.get(2).getImg() : null;
                addElement(r1, r2, r3);
                // The gallery gets the URL array plus the dot container and the two dot drawables
                // it needs for its indicator; the timer starts only after the gallery has its
                // content.
                gallery.start(getActivity(), mris, null, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal);
                gallery.startTimer();

            }
        } catch (Exception e) {
            // A malformed response lands here and only ends any pending pull; the existing
            // carousel stays as it is.
            goodsOk();
        }
    }

    /**
     * Sends no signature and registers only a success callback, so a failed request leaves the
     * current pages in place and does not call goodsOk.
     */
    private void RefreshTypes() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", "YOUR_APP_ID");
        CusHttpUtil.post("http://app3.service.example/api/app_api/getPlate", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                initTypes(content);
            }
        });

    }

    public void initTypes(String res) {
        try {
            types_ovalLayout.removeAllViews();
            // The response must be a top-level JSON array. getInt and getString throw when
            // localType or scate_arr is missing, which sends the whole rebuild to the catch.
            JSONArray typeArray = new JSONArray(res);
            int typeListCount = typeArray.length();
            TypesBean typesBean;
            List<TypesBean> types = new ArrayList<>();
            int i;
            for (i = 0; i < typeListCount; i++) {
                typesBean = new TypesBean();
                JSONObject item = typeArray.getJSONObject(i);
                typesBean.plate_id = item.optString("plate_id");
                typesBean.name = item.optString("name");
                typesBean.pic = item.optString("pic");
                typesBean.localType = item.getInt("localType");
                typesBean.scate_arr = item.getString("scate_arr");
                types.add(typesBean);
            }

            LinearLayout.LayoutParams pointparam;
            View v;
            int typeListSize = types.size();
            // eight types per page
            int pageIndex = typeListSize / 8;
            if (typeListSize % 8 != 0) {
                pageIndex = pageIndex + 1;
            }
            // The cache is written only after every item has parsed, so a later start shows this
            // list straight away.
            PerfHelper.setInfo("http://app3.service.example/api/app_api/getPlate", res);
            pointparam = new LinearLayout.LayoutParams(dip2px(6), dip2px(6));
            ArrayList<View> v_vi = new ArrayList<>();
            pointparam.leftMargin = dip2px(2);
            pointparam.rightMargin = dip2px(2);
            points = new View[pageIndex];
            for (i = 0; i < pageIndex; i++) {
                v = LayoutInflater.from(getContext())
                        .inflate(R.layout.typeitemsnew, null);
                // Each page view carries its slice of the list as its tag; with 19 types the
                // slices are [0,8), [8,16) and [16,19). The slices are views of the local list,
                // which is not changed afterwards.
                if ((i + 1) * 8 <= typeListSize) {
                    v.setTag(types.subList(i * 8, (i + 1) * 8));
                } else {
                    v.setTag(types.subList(i * 8, typeListSize));
                }
                v_vi.add(v);
                points[i] = new View(getContext());
                // Only the first dot starts highlighted, matching the page the pager shows after a
                // new adapter is set.
                if (i == 0) {
                    points[i]
                            .setBackgroundResource(R.drawable.dot_type_focuse);
                } else {
                    points[i]
                            .setBackgroundResource(R.drawable.dot_focused);
                }
                types_ovalLayout.addView(points[i], pointparam);
            }
            // Swapping in a new adapter replaces all old pages, so a refresh leaves no stale
            // categories.
            types_gallery.setAdapter(new ViewPagerAdapter(v_vi));
        } catch (Exception e) {
            e.printStackTrace();
            goodsOk();
        }
    }

    private void RefreshSeckills() {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", "YOUR_APP_ID");
        CusHttpUtil.post("http://app.service.example/app/adve?parentid=20733", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject res) {
                LogUtil.e(res.toString());
                try {
                    // Any status other than "n" is deserialised with Gson into
                    // HomeSeckillsResponse.
                    if (!res.optString("status").equals("n")) {
                        HomeSeckillsResponse response = gson.fromJson(res.toString(), HomeSeckillsResponse.class);
                        if (response.getData() != null) {
                            int count = response.getData().size();
                            for (int i = 0; i < count; i++) {
                                // Item i fills the icon tagged icon_(i+1), so only the first four
                                // items are shown and any extra items are ignored.
                                if (i < 4) {
                                    ImageView icon = (ImageView) activity_item.findViewWithTag("icon_" + (i + 1));
                                    HomeSeckillsResponse.DataBean item = response.getData().get(i);
                                    icon.setTag(R.layout.activityitems, item);
                                    // The image URL is the host followed directly by the item's
                                    // pic path, so that path has to begin with its own slash.
                                    ImageUtil.displayImageUseDefOptions("http://app.service.example" + item.getPic(), icon);
                                    icon.setOnClickListener(skillclick);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    goodsOk();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                goodsOk();
            }

            @Override
            public void onFinish(String url) {
                goodsOk();
            }
        });
    }

    /**
     * Reads the Product that postProductdc stored as the row's tag and passes its id as a string,
     * the Product itself, its open flag (as closeFlag) and its reservation flag.
     */
    public View.OnClickListener productClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Product item = (Product) v.getTag();
            Intent Value = new Intent();
            Value.setClass(getActivity(),
                    GourmetMerchantDetailsActivity3.class);
            Value.putExtra("mid", item.getId() + "");
            Value.putExtra("item", item);
            Value.putExtra("closeFlag", item.shop_isopen);
            Value.putExtra("canyuyue", item.shop_canyuyue);
            startActivity(Value);
        }
    };

    private void postProductdc() {
        // The signature covers appid, limit, offset and scate_id, concatenated in that order.
        // index_dis, longitude and latitude are sent but not signed. After one full page, offset
        // is "16".
        String sign = Sign.sign(SignPut.put("appid", "YOUR_APP_ID") + SignPut.put("limit", String.valueOf(16))
                + SignPut.put("offset", listdc.size() + "") + SignPut.put("scate_id", ""));
        TreeMap<String, String> params = new TreeMap<>();
        params.put("scate_id", "");
        params.put("limit", String.valueOf(16));
        params.put("offset", listdc.size() + "");
        params.put("appid", "YOUR_APP_ID");
        params.put("index_dis", "1");
        params.put("longitude", PerfHelper.getStringData("jd"));
        params.put("latitude", PerfHelper.getStringData("wd"));
        params.put("sign", sign);
        CusHttpUtil.post("http://app3.service.example/api/app_api/getShopsList", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONArray rootJson) {
                try {
                    Product product;
                    for (int i = 0; i < rootJson.length(); i++) {
                        product = new Product();
                        // parseInt throws when shop_id is missing or not numeric; the outer catch
                        // then skips the rest of the batch.
                        product.setId(Integer.parseInt(rootJson.optJSONObject(i).optString("shop_id")));
                        product.setName(rootJson.optJSONObject(i).optString("name"));
                        product.setImag(rootJson.optJSONObject(i).optString("picture").replaceAll("\\\\", ""));
                        product.setB_phone(rootJson.optJSONObject(i).optString("telphone"));
                        product.setB_address(rootJson.optJSONObject(i).optString("address"));
                        product.starting_price = rootJson.optJSONObject(i).optString("starting_price");
                        product.sales_num = rootJson.optJSONObject(i).optString("sales_num");
                        product.freight = rootJson.optJSONObject(i).optString("freight");
                        product.shop_canyuyue = rootJson.optJSONObject(i).optInt("shop_canyuyue");
                        product.shop_isopen = rootJson.optJSONObject(i).optInt("shop_isopen");
                        product.distance = rootJson.optJSONObject(i).optString("distance");
                        product.delivery_time = rootJson.optJSONObject(i).optString("delivery_time");
                        product.express_rating = (float) rootJson.optJSONObject(i).optDouble("express_rating");
                        try {
                            // Type "1" campaigns are each appended with a trailing semicolon; type
                            // "2" campaigns are joined without a separator. A shop without
                            // campaign_info throws at getJSONArray, that throw is swallowed, and
                            // the shop is still added.
                            JSONArray info_array = rootJson.optJSONObject(i).getJSONArray("campaign_info");
                            if (info_array != null) {
                                int ciSize = info_array.length();
                                JSONObject ci_item;
                                for (int j = 0; j < ciSize; j++) {
                                    ci_item = info_array.getJSONObject(j);
                                    if ("1".equals(ci_item.getString("typ"))) {
                                        product.campaign_info = (product.campaign_info + ci_item.getString("conddesc") + ";");
                                    } else if ("2".equals(ci_item.getString("typ"))) {
                                        product.campaign_info_first = (product.campaign_info_first + ci_item.getString("conddesc"));
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                        listdc.add(product);
                    }
                    // The adapter is built once and keeps a reference to listdc, so later pages
                    // are visible to it without creating a new adapter.
                    if (dcListAdapter == null) {
                        dcListAdapter = new DcListAdapter(getActivity(), listdc);
                    }
                    View itemview = null;
                    int dcSize = listdc.size();
                    // only append the views for newly loaded shops
                    for (int j = currentSize; j < dcSize; j++) {
                        itemview = dcListAdapter.getView(j, null, null);
                        itemview.setTag(listdc.get(j));
                        itemview.setOnClickListener(productClickListener);
                        shop_content.addView(itemview);
                    }

                    // An empty response leaves currentSize unchanged, so the next batch still
                    // starts its rows at the right index.
                    if (listdc.size() != 0) {
                        currentSize = listdc.size();
                    }
                    // canotPullUp becomes true when the total is a whole multiple of the page size
                    // 16 (0, 16, 32 and so on) and false otherwise, for example 37 shops after a
                    // short last page of 5.
                    if (listdc.size() % 16 == 0) {
                        refresh.canotPullUp = true;
                    } else {
                        refresh.canotPullUp = false;
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Throwable error) {
                goodsOk();
            }

            @Override
            public void onFinish(String url) {
                goodsOk();
            }
        });
    }

    /**
     * Number of shops that already have a row in shop_content; it is reset to 0 together with
     * listdc.
     */
    int currentSize;

    /**
     * The info field is a string that holds an object with keys ad_1 to ad_6; each path has its
     * backslashes removed and is shown in the ImageView with the same number.
     */
    private void RefreshAdvertisement(String sign_ad) {
        TreeMap<String, String> params = new TreeMap<>();
        params.put("sign", sign_ad);
        params.put("appid", "YOUR_APP_ID");
        CusHttpUtil.post("http://app.service.example/app/advertising/home_ad", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (!response.optString("status").equals("n")) {
                        JSONObject rootJson = new JSONObject(response.optString("info"));
                        ImageUtil.displayImageUseDefOptions("http://app.service.example/app_imgs/" + rootJson.optString("ad_1").replaceAll("\\\\", ""), advertisement1);
                        ImageUtil.displayImageUseDefOptions("http://app.service.example/app_imgs/" + rootJson.optString("ad_2").replaceAll("\\\\", ""), advertisement2);
                        ImageUtil.displayImageUseDefOptions("http://app.service.example/app_imgs/" + rootJson.optString("ad_3").replaceAll("\\\\", ""), advertisement3);
                        ImageUtil.displayImageUseDefOptions("http://app.service.example/app_imgs/" + rootJson.optString("ad_4").replaceAll("\\\\", ""), advertisement4);
                        ImageUtil.displayImageUseDefOptions("http://app.service.example/app_imgs/" + rootJson.optString("ad_5").replaceAll("\\\\", ""), advertisement5);
                        ImageUtil.displayImageUseDefOptions("http://app.service.example/app_imgs/" + rootJson.optString("ad_6").replaceAll("\\\\", ""), advertisement6);

                    }
                } catch (Exception e) {
                    goodsOk();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                goodsOk();
            }

            @Override
            public void onFinish(String url) {
                goodsOk();
            }
        });
    }

    /**
     * Ends the pull layout according to freshGoods. A value of 0, which holds only before the
     * first pull, does nothing, so the initial load never touches the pull state. A value of 2
     * ends both the load-more and the refresh state. It is called from failure, finish and
     * parse-error paths, so with several requests in flight the first completion ends the
     * animation.
     */
    private void goodsOk() {
        switch (freshGoods) {
            case 1:
                refresh.refreshFinish(0);
                break;
            case 2:
                refresh.loadmoreFinish(0);
                refresh.refreshFinish(0);
                break;
        }

    }

    private String setTimeNumBer(String startTime, String endTime, int i) {
        long timeNumber = 0l;
        Date exdate1;
        String time = "";
        try {
            exdate1 = df.parse(startTime);
            Date edate2 = df.parse(endTime);
            Date scannedDate = df.parse(date);
            timeNumber = scannedDate.getTime() - exdate1.getTime();
            time = df2.format(exdate1);
            if (timeNumber < 0 && !df3.format(exdate1).equals(date2)) {
                long currentDate = df.parse(date2 + " 00:00:01").getTime();
                int timedrop = (int) ((exdate1.getTime() - currentDate) / DateUtils.DAY_IN_MILLIS);
                if (timedrop == 0 || timedrop == 1) {
                    time = "明天" + df2.format(exdate1);
                } else if (timedrop == 2) {
                    time = "后天" + df2.format(exdate1);
                } else {
                    time = timedrop + "天后";
                }
            }
            if (timeNumber >= 0) {
                timeNumber = edate2.getTime() - scannedDate.getTime();
                time = df2.format(edate2);
                if (timeNumber <= 0) {
                    timeNumber = 0;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (i == 1) {
            time = timeNumber + "";
        }
        return time;
    }


}
