/*
 * Lists the signed-in member's collected shops in a pull-to-refresh grid, fetching 16 at a time
 * for the member_id stored in preferences and mapping each JSON entry to a Product in listdc.
 * onCreate reads the intent (type and an optional TypesBean under "items"), builds the lists and
 * views, and starts an automatic refresh when type is 0. That refresh clears listdc and posts
 * again from offset 0, and the dc field then tells productLoadOk which pull animation to end.
 * Category data from postType fills listdctype1 and reaches the Handler, which builds the
 * drop-down windows and stores a picked id before refreshing.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.adapter.CollectAdapter;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.model.EntertainmentInfo;
import com.galvitia.nanchuanfacecard.model.TypesBean;
import com.galvitia.nanchuanfacecard.oil.ui.activity.CateSearchActivity;
import com.galvitia.nanchuanfacecard.pullableview.PullToRefreshLayout;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.util.PerfHelper;
import com.galvitia.nanchuanfacecard.util.PreferencesUtils;
import com.galvitia.nanchuanfacecard.view.DownPopupWindow;
import com.galvitia.nanchuanfacecard.view.SelectPicPopupWindow2;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CollectActivity extends BaseActivity {
    int type = 0;
    Intent intent;
    TypesBean  typesBean;
    /**
     * dc is 1 during a refresh and 2 during a load more, and productLoadOk reads it; tg plays the
     * same part for noteList.
     */
    int dc = 0,tg=0;

    /**
     * Holds the id part of the last pick from the first drop-down; dc_dfa_1 and dc_dfa_3 reset it
     * to empty.
     */
    String typeiddc1 = "";
    String typeiddc2 = "";

    TextView head0_title,dc_dfa_text;
    DownPopupWindow downPopWindow,downPopWindow2,downPopWindow3,downPopWindow4;
    GridView gv_dc;
    PullToRefreshLayout prl_dc;

    CollectAdapter adapterdc;

    List<Product> listdc;
    List<Product> listdctype1;
    List<Product> listdctype2;

    List<EntertainmentInfo> noteList;

    SelectPicPopupWindow2 menuWindow;

    Product product;
    EntertainmentInfo info;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // initTypeUI sends what 1 after filling listdctype1; the window receives this
                // handler and the number 1 to identify itself.
                case 1:
                    Log.d("lxm", "listdctype1.size()3=" + listdctype1.size());
                    downPopWindow = new DownPopupWindow(CollectActivity.this, listdctype1,
                            handler, 1);
                    break;
                case 3:
                    downPopWindow2 = new DownPopupWindow(CollectActivity.this, listdctype2,
                            handler, 2);
                    break;
                // msg.obj is split on underscore: "12_Hotpot" gives typeiddc1 "12" and the label
                // "Hotpot". Without an underscore, the label stays as it was and the whole string
                // is stored.
                case 10:
                    Log.d("lxm", "typeiddc1..=" + typeiddc1);
                    Log.d("lxm", "(String) msg.obj..=" + msg.obj);
                    if (!typeiddc1.equals(msg.obj)) {
                        String[] info = ((String) msg.obj).split("_");
                        if(info.length >1){
                            dc_dfa_text.setText(info[1]);
                        }
                        typeiddc1 = info[0];
                        prl_dc.autoRefresh();
                    }
                    break;
                case 20:
                    if (!typeiddc2.equals(msg.obj)) {

                        Log.d("lxm", "..........................2.....");
                    }
                    break;
                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.delicious_collect_activity);
        // May be null; postType and initTypeUI check for that before reading it.
        typesBean = (TypesBean) getIntent().getSerializableExtra("items");
        initData();
        initView();
        initLoad();
    }

    /**
     * 热门搜索
     */
    @Override
    public void hotSearch(View v){
        intent = new Intent();
        intent.setClass(this, CateSearchActivity.class);
        startActivity(intent);
    }
    private void initView() {
        head0_title = (TextView) findViewById(R.id.head0_title);
        dc_dfa_text = (TextView) findViewById(R.id.dc_dfa_text);
        gv_dc = (GridView) findViewById(R.id.gv_pca_dfa_dc);
        prl_dc = (PullToRefreshLayout) findViewById(R.id.refresh_view_dfa_dc);
        prl_dc.canotPullUp = false;
        adapterdc = new CollectAdapter(this, listdc);
        gv_dc.setAdapter(adapterdc);
        gv_dc.setOnItemClickListener(listenerdc);
        prl_dc.setOnRefreshListener(prlistenerdc);
        findViewById(R.id.dc_dfa_1).setOnClickListener(click);
        findViewById(R.id.dc_dfa_2).setOnClickListener(click);
        findViewById(R.id.dc_dfa_3).setOnClickListener(click);
        findViewById(R.id.dc_dfa_4).setOnClickListener(click);
        // A b_val extra hides the options row.
        if(getIntent().hasExtra("b_val")){
            findViewById(R.id.options).setVisibility(View.GONE);
        }
    }

    private void initData() {
        listdc = new ArrayList<Product>();
        listdctype1 = new ArrayList<Product>();
        listdctype2 = new ArrayList<Product>();
        noteList = new ArrayList<EntertainmentInfo>();
        intent = getIntent();
        type = intent.getIntExtra("type", 0);
    }

    private void initLoad() {
        // Any other type leaves the grid empty until a refresh is triggered some other way.
        if (type == 0) {
            setTypeChange(0);
            prl_dc.autoRefresh();// 自动加载
        }
    }

    /**
     * 切换显示界面
     *
     * @param i
     */
    private void setTypeChange(int i) {
        // The title comes only from the intent extra; the type is recorded so the click handler
        // can compare against it.
        if(getIntent().hasExtra("title")){
            head0_title.setText(getIntent().getStringExtra("title"));
        }
        type = i;
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
                case R.id.tv_dfa_dc:
                    if (listdc.size() == 0) {
                        prl_dc.autoRefresh();// 自动加载
                    }
                    if (type != 0) {
                        setTypeChange(0);
                    }
                    break;
                case R.id.dc_dfa_1:
                    // Clears the picked category id and reloads the grid from the start; dc_dfa_3
                    // does the same.
                    typeiddc1 = "";
                    prl_dc.autoRefresh();
                    break;
                case R.id.dc_dfa_2:
                    Log.d("lxm", "listdctype1.size()=" + listdctype1.size());
                    break;
                case R.id.dc_dfa_3:
                    typeiddc1 = "";
                    prl_dc.autoRefresh();
                    break;
                case R.id.dc_dfa_4:
                    toast("暂未开通");
                    break;
                default:
                    break;
            }
        }
    };

    AdapterView.OnItemClickListener listenerdc = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            intent = new Intent();
            intent.setClass(CollectActivity.this, GourmetMerchantDetailsActivity3.class);
            // Passes the shop id as a string under "mid".
            intent.putExtra("mid", "" + listdc.get(arg2).getId());
            startActivity(intent);
        }
    };

    AdapterView.OnItemClickListener listenertg = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            intent = new Intent(CollectActivity.this,EntertainmentKTV.class);
            intent.putExtra("id", noteList.get(arg2).getId());
            intent.putExtra("bespeakid", "972");
            startActivity(intent);
        }
    };
    PullToRefreshLayout.OnRefreshListener prlistenerdc = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            PullRlRefreshdc();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Load more ends at once without fetching, so the grid holds only what a refresh
            // returned.
            prl_dc.loadmoreFinish(0);
        }
    };
    PullToRefreshLayout.OnRefreshListener prlistenertg = new PullToRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            PullRlRefreshtg();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            PullRlLoadMoretg();
        }
    };
    AdapterView.OnItemClickListener listenerpw = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                long arg3) {
            intent = new Intent();
            intent.setClass(CollectActivity.this, GourmetBuyDetailsActivity.class);
            startActivity(intent);
        }

    };

    private void PullRlRefreshdc() {
        // Clearing before posting makes the request's offset 0.
        dc = 1;
        listdc.clear();
        adapterdc.notifyDataSetChanged();
        postProductdc();
    }

    private void PullRlLoadMoredc() {
        dc = 2;
        postProductdc();
    }

    private void PullRlRefreshtg() {
        tg = 1;
        noteList.clear();
    }

    private void PullRlLoadMoretg() {
        tg = 2;
    }

    private void postProductdc() {//收藏
        TreeMap<String, String> params = new TreeMap<String, String>();
        String memberid = PreferencesUtils.getString(this, "member_id");
        // Pages are 16 entries long, and the offset is the number already in listdc.
        params.put("limit", String.valueOf(16));
        params.put("offset", listdc.size() + "");
        params.put("appid", "appjk");
        params.put("member_id", memberid);
        CusHttpUtil.post("http://service3.example/api/business/shop_collection_list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // getJSONArray throws when "cont" is missing; the catch below then shows a
                    // toast and ends the animation.
                    JSONArray rootJson = object.getJSONArray("cont");
                    for (int i = 0; i < rootJson.length(); i++) {
                        product = new Product();
                        // parseInt throws on a non-numeric shop_id; entries added before it stay
                        // in listdc without a notify.
                        product.setId(Integer.parseInt(rootJson.optJSONObject(i).optString("shop_id")));
                        product.setName(rootJson.optJSONObject(i).optString("name"));
                        // The regex matches one backslash, so "a\/b.jpg" becomes "a/b.jpg".
                        product.setImag(rootJson.optJSONObject(i).optString("picture").replaceAll("\\\\", ""));
                        product.setB_phone(rootJson.optJSONObject(i).optString("telphone"));
                        product.setB_address(rootJson.optJSONObject(i).optString("address"));
                        listdc.add(product);
                    }
                    adapterdc.notifyDataSetChanged();
                } catch (Exception e) {
                    toast("数据加载失败");
                    productLoadOk();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                toast("网络异常");
                productLoadOk();
            }

            @Override
            public void onFinish(String url) {
                // Runs after success as well, so each completed request ends the pull animation.
                productLoadOk();
            }
        });
    }

    private void productLoadOk() {
        // Cases 0 and 1 both end a refresh, and only case 2 ends a load more.
        switch (dc) {
            case 0:
                prl_dc.refreshFinish(0);
                break;
            case 1:
                prl_dc.refreshFinish(0);
                break;
            case 2:
                prl_dc.loadmoreFinish(0);
                break;
            default:
                break;
        }
    }



    /**
     * 获取分类
     */
    public void postType() {
        // Reads a cached string stored under that address key; if it is empty, nothing happens. A
        // non-empty scate_arr on typesBean replaces the cached array, and the categories are built
        // before the shop list is posted.
        String conent = PerfHelper.getStringData("http://app3.service.example/api/app_api/getPlate");
        if(!TextUtils.isEmpty(conent)){
            try {
                JSONArray jsonArray = new JSONArray(conent);
                if(typesBean !=null && !TextUtils.isEmpty(typesBean.scate_arr)){
                    jsonArray = new JSONArray(typesBean.scate_arr);
                }
                if(typesBean != null ){
                    dc_dfa_text.setText(typesBean.name);
                }
                initTypeUI(jsonArray);
                postProductdc();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 初始化分类
     *
     * @param rootJson
     */
    public void initTypeUI(JSONArray rootJson) {
        try {
            for (int i = 0; i < rootJson.length(); i++) {
                product = new Product();
                // scate_arr entries carry their id under scate_id, while cached plate entries use
                // plate_id; a non-numeric id stops the loop through the catch.
                if(typesBean !=null && !TextUtils.isEmpty(typesBean.scate_arr)){
                    product.setId(Integer.parseInt(rootJson.optJSONObject(i).optString("scate_id")));
                    product.setName(rootJson.optJSONObject(i).optString("name"));
                }else{
                    product.setId(Integer.parseInt(rootJson.optJSONObject(i).optString("plate_id")));
                    product.setName(rootJson.optJSONObject(i).optString("name"));
                }
                listdctype1.add(product);
            }
            Log.d("lxm", "listdctype1.size()2=" + listdctype1.size());
            // Sent only after every entry was added, so the drop-down sees the full list.
            handler.sendEmptyMessage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 睡两秒
     */
    private void doNextSleepQuestion() {
        // A background thread waits 2000 ms and then posts what 13 to the handler on the UI
        // thread.
        new Thread() {
            public void run() {
                boolean isLive = true;
                if (isLive) {
                    try {
                        sleep(2000);
                        handler.sendEmptyMessage(13);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImageUtil.initClear();
    }
}
