/*
 * Shows discounted food products in a grid with pull-to-refresh and load-more paging. Each request
 * asks for 16 items, using the current list size as the offset. Refresh clears the list first, so
 * it restarts at offset 0, while load-more appends. The dc field records which kind of request is
 * running so that productLoadOk closes the matching indicator. Tapping an item opens the merchant
 * detail page with the shop id, goods id and shop logo.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.adapter.PreferenceListAdapter;
import com.galvitia.nanchuanfacecard.model.EntertainmentInfo;
import com.galvitia.nanchuanfacecard.model.PreferenceResponse;
import com.galvitia.nanchuanfacecard.model.TypesBean;
import com.galvitia.nanchuanfacecard.oil.ui.activity.CateSearchActivity;
import com.galvitia.nanchuanfacecard.pullableview.PullToRefreshLayout;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.view.SelectPicPopupWindow2;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 
 * 美食特惠
 * 
 */
public class PreferenceFoodActivity extends BaseActivity {
	
	TextView head0_title;
	// 顶部导航栏
	TextView tv_dc,tv_tg;
	// 底栏
	LinearLayout ll_dctg;
	LinearLayout ll_dc;
	/**
	 * Index of the selected tab, where 0 is the dish tab. Only setTypeChange and initData assign
	 * it.
	 */
	int type=0;

	// ----------点菜界面----------
	TextView dc_1;
	LinearLayout dc_2;
	TextView dc_3;
	LinearLayout dc_4;
	PullToRefreshLayout prl_dc;
	GridView gv_dc;
	PreferenceListAdapter adapterdc;
	List<PreferenceResponse.PreferenceBean> listdc;
	List<EntertainmentInfo> noteList;
	
	
	
	Intent intent;
	SelectPicPopupWindow2 menuWindow;
	// 当前请求方式：1 刷新，2 加载更多
	int dc=0;

	TypesBean typesBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delicious_food_activity);
		typesBean=(TypesBean) this.getIntent().getSerializableExtra("items");
		// initData must run before initView, because the adapter is built on listdc. initLoad
		// comes last because it uses prl_dc.
		initData();
		initView();
		initLoad();
	}
	public void hotSearch(View v){
		intent = new Intent();
		intent.setClass(this,CateSearchActivity.class);
		startActivity(intent);
	}
	private void initView() {
		head0_title = (TextView) findViewById(R.id.head0_title);
		// 导航栏
		tv_dc = (TextView) findViewById(R.id.tv_dfa_dc);
		tv_tg = (TextView) findViewById(R.id.tv_dfa_tg);
		ll_dctg = (LinearLayout) findViewById(R.id.ll_dfa_dctg);
		// 事件监听
		tv_dc.setOnClickListener(click);
		tv_tg.setOnClickListener(click);
		
		dc_1 = (TextView) findViewById(R.id.dc_dfa_1);
		dc_3 = (TextView) findViewById(R.id.dc_dfa_3);
		dc_2 = (LinearLayout) findViewById(R.id.dc_dfa_2);
		dc_4 = (LinearLayout) findViewById(R.id.dc_dfa_4);
		ll_dc = (LinearLayout)findViewById(R.id.ll_dfa_dc);
		gv_dc = (GridView) findViewById(R.id.gv_pca_dfa_dc);
		prl_dc = (PullToRefreshLayout) findViewById(R.id.refresh_view_dfa_dc);
		
		// 界面底部适配器
		adapterdc = new PreferenceListAdapter(this,listdc);
		gv_dc.setAdapter(adapterdc);
		
		// 点菜事件
		dc_1.setOnClickListener(click);
		dc_2.setOnClickListener(click);
		dc_3.setOnClickListener(click);
		dc_4.setOnClickListener(click);
		// 点击提示栏
		gv_dc.setOnItemClickListener(listenerdc);
		// 刷新和加载
		prl_dc.setOnRefreshListener(prlistenerdc);
	}

	private void initData() {
		listdc = new ArrayList<PreferenceResponse.PreferenceBean>();
		noteList = new ArrayList<EntertainmentInfo>();
		intent = this.getIntent();
		type = intent.getIntExtra("type", 0);
	}
	private void initLoad() {
		setTypeChange(0);
		prl_dc.autoRefresh();
	}
	/**
	 * 导航栏
	 */
	private void setTypeChange(int i) {
		// The selected tab text is white; otherwise it is light blue.
		tv_dc.setTextColor(i==0?getResources().getColor(R.color.white):getResources().getColor(R.color.blue_light));
		// When the caller passes a title, it replaces the header text and the options view is
		// hidden.
		if(getIntent().hasExtra("title")){
			head0_title.setText(getIntent().getStringExtra("title"));
			findViewById(R.id.options).setVisibility(View.GONE);
		}
		ll_dc.setVisibility(i==0?View.VISIBLE:View.GONE);
		type = i;
	}
	// 处理点菜事件的点击事件
	View.OnClickListener click = new View.OnClickListener() {
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.tv_dfa_dc:
				// Switching back to the dish tab reloads only when nothing has been loaded yet.
				if (listdc.size() == 0) {
					prl_dc.autoRefresh();
				}
				if (type != 0)
					setTypeChange(0);
				break;
			// 点击优惠栏
			case R.id.dc_dfa_4:
			toast("暂未开通");
			break;
			default:
				break;
			}
		}
	};

	// 点击提示栏
	AdapterView.OnItemClickListener listenerdc = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
			intent = new Intent();
			intent.setClass(PreferenceFoodActivity.this,GourmetMerchantDetailsActivity3.class);
			// arg2 is the tapped position in listdc, and each value is sent as a string through
			// the "" + concatenation.
			intent.putExtra("mid", "" + listdc.get(arg2).shop_id);
			intent.putExtra("selectproduct",""+listdc.get(arg2).getGoods_id());
			intent.putExtra("shoplogo", ""+listdc.get(arg2).shop_picture);
			startActivity(intent);
		}
	};

	// 点菜-刷新和加载更多
	PullToRefreshLayout.OnRefreshListener prlistenerdc = new PullToRefreshLayout.OnRefreshListener() {
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			PullRlRefreshdc();
		}

		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			PullRlLoadMoredc();
		}
	};

	private void PullRlRefreshdc() {
		// 刷新
		dc = 1;
		// Clearing first makes postProductdc send offset 0.
		listdc.clear();
		postProductdc();
	}

	private void PullRlLoadMoredc() {
		// 加载
		dc = 2;
		// The list is kept, so the offset is its size: after two full pages it is 32.
		postProductdc();
	}

	Gson gson = new Gson();

	private void postProductdc() {
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("limit", String.valueOf(16));
		params.put("offset", "" + listdc.size());
		params.put("appid", "YOUR_APP_ID");
		CusHttpUtil.post(
				"http://api.service.example/api/business/pro_special_list", params,
				new JsonHttpResponseHandler() {
					public void onSuccess(JSONObject rootJson) {
						try {
							Log.d("lxm", "response="+rootJson);
							PreferenceResponse preferenceResponse = gson.fromJson(rootJson.toString(), PreferenceResponse.class);
							// Only status "y" appends items. Any other status leaves the list
							// unchanged, though the grid is still notified.
							if ("y".equals(preferenceResponse.getStatus())) {
								listdc.addAll(preferenceResponse.getCont());
							}
							adapterdc.notifyDataSetChanged();
						} catch (Exception e) {
							toast("数据加载失败");
							productLoadOk();
						}
					}

					public void onFailure(Throwable error) {
						productLoadOk();
					}

					@Override
					public void onFinish(String url) {
						productLoadOk();
					}
				});
	}

	/**
	 * Picks the finish call that matches the request kind: refreshFinish for 0 or 1,
	 * loadmoreFinish for 2.
	 */
	private void productLoadOk() {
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

	private void doNextSleepQuestion() {
		new Thread() {
			public void run() {
				boolean isLive = true;
				if (isLive) {
					try {
						sleep(2000);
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
