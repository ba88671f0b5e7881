/*
 * Shows the signed-in member's coupons in a pull-to-refresh grid. onCreate builds an empty list,
 * binds it to a CouponAdapter and asks the layout to refresh. The refresh listener clears the list
 * and posts a request; its success handler appends one CouponBean per JSON array element and
 * notifies the adapter. The dc field records whether the last load was a refresh or a load-more,
 * and productLoadOk reads it to close the matching indicator.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.adapter.CouponAdapter;
import com.galvitia.nanchuanfacecard.model.CouponBean;
import com.galvitia.nanchuanfacecard.model.TypesBean;
import com.galvitia.nanchuanfacecard.oil.ui.activity.CateSearchActivity;
import com.galvitia.nanchuanfacecard.pullableview.PullToRefreshLayout;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.util.PreferencesUtils;
import com.galvitia.nanchuanfacecard.view.SelectPicPopupWindow2;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponActivity extends BaseActivity
{
	List<CouponBean> listdc;
	CouponAdapter adapterdc;
	
	CouponBean product;
	TextView head0_title;//头部标题
	TypesBean typesBean;
	Intent intent;
	
	PullToRefreshLayout prl_dc;
	GridView gv_dc;
	 /** ----dc栏目----  **/
	int dc = 0;
	
    TextView dc_dfa_text;
	SelectPicPopupWindow2 menuWindow;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.delicious_collect_activity);
		typesBean = (TypesBean) getIntent().getSerializableExtra("items");
		// initData must run before initView, since the adapter is built over listdc and would
		// otherwise get null; initLoad comes last because prl_dc is only set in initView.
		initData();
		initView();
		initLoad();
	}
	
	@Override
	public void hotSearch(View view) 
	{
		intent = new Intent();
		intent.setClass(CouponActivity.this, CateSearchActivity.class);
		startActivity(intent);
	}
	private void initView() 
	{
		head0_title = (TextView) findViewById(R.id.head0_title);
		dc_dfa_text = (TextView) findViewById(R.id.dc_dfa_text);
		/***dc***/
		gv_dc = (GridView)findViewById(R.id.gv_pca_dfa_dc);
		prl_dc = (PullToRefreshLayout) findViewById(R.id.refresh_view_dfa_dc);
		prl_dc.canotPullUp = false;
		adapterdc = new CouponAdapter(CouponActivity.this, listdc);
		gv_dc.setAdapter(adapterdc);
		gv_dc.setOnItemClickListener(listenerdc);
		prl_dc.setOnRefreshListener(prlistenerdc);
		findViewById(R.id.dc_dfa_1).setOnClickListener(click);
		findViewById(R.id.dc_dfa_3).setOnClickListener(click);
		findViewById(R.id.dc_dfa_4).setOnClickListener(click);

		// Callers that pass a b_val extra get the options bar hidden; the extra's value itself is
		// not read.
		if(getIntent().hasExtra("b_val"))
			findViewById(R.id.options).setVisibility(View.GONE);
		
		head0_title.setText("优惠卷");
	}

	private void initData() 
	{
		listdc = new ArrayList<CouponBean>();
		intent = getIntent();
	}
	private void initLoad()
	{    
		prl_dc.autoRefresh();
	}
	View.OnClickListener click = new View.OnClickListener()
    {
        public void onClick(View v)
        {
        	switch (v.getId()) 
        	{
				case R.id.tv_dfa_dc:
				{
					if(listdc.size()==0)
						prl_dc.autoRefresh();
					break;
				}
	        	case R.id.dc_dfa_1:
				{ 
					// Both dc_dfa_1 and dc_dfa_3 reload the same list; no parameter differs
					// between them.
					prl_dc.autoRefresh();
					break;
				}
				case R.id.dc_dfa_3:
				{
					prl_dc.autoRefresh();
					break;
				}
				case R.id.dc_dfa_4:
				{
					toast("暂未开通");
					break;
				}
			}
        }
    };
    
	AdapterView.OnItemClickListener listenerdc =new AdapterView.OnItemClickListener() 
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
		}
	};
	PullToRefreshLayout.OnRefreshListener prlistenerdc = new PullToRefreshLayout.OnRefreshListener()
	{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
		{
			    PullRlRefreshdc();
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
		{
			// Load-more makes no request and only closes the indicator, so the list holds only
			// what refreshes fetch.
			prl_dc.loadmoreFinish(0);// 加载结束无更多数据
		}
	};
	
    private void PullRlRefreshdc(){//dc下拉刷新
    	// Clearing before posting makes the offset sent below 0, so a refresh fetches the first
    	// page rather than appending to old rows.
    	dc = 1;
    	listdc.clear();
    	adapterdc.notifyDataSetChanged();
    	postProductdc();
    }
	private void PullRlLoadMoredc() {//dc加载更多
    	 dc = 2;
    	 postProductdc();
	}
    private void postProductdc(){// product
		TreeMap<String, String> params = new TreeMap<String, String>();
		 final String memberid = PreferencesUtils.getString(this, "member_id");
		 params.put("limit", String.valueOf(16));
		 // The offset is the count already held: 0 after a refresh, or 16 once a first full page
		 // of 16 is in the list.
		 params.put("offset",""+listdc.size());
		 params.put("appid", "YOUR_APP_ID");
		 params.put("member_id", memberid);
		 CusHttpUtil.post("http://api.example/api/coupon/coupon_list", params,
				new JsonHttpResponseHandler()
				{
					@Override
					public void onSuccess(JSONArray arr)
					{
						JSONObject object;
						try
						{
							// Each array element becomes a new CouponBean; optString gives an
							// empty string for any missing key rather than failing.
							for (int i = 0; i < arr.length(); i++)
							{
								object = arr.getJSONObject(i);
								product = new CouponBean();
								product.type=object.optString("type");
								product.money=object.optString("money");
								product.full_amount=object.optString("full_amount");
								product.valid_period1=object.optString("valid_period1");
								product.valid_period2=object.optString("valid_period2");
								product.time_limit1=object.optString("time_limit1");
								product.time_limit2=object.optString("time_limit2");
								product.status=object.optString("status");
								product.while_enjoying=object.optString("while_enjoying");
								product.stint_shop=object.optString("stint_shop");
								listdc.add(product);
							}
							adapterdc.notifyDataSetChanged();
						} catch (Exception e)
						{
							// A non-object element ends parsing here; the toast reports it and the
							// indicator is closed.
							toast("数据加载失败");
							productLoadOk();
						}
					}
					@Override
					public void onFailure(Throwable error)
					{
						toast("网络异常");
						productLoadOk();
					}
					@Override
					public void onFinish(String content)
					{
						// onFinish closes the indicator after both success and failure, which is
						// why onSuccess does not do it on its normal path.
						productLoadOk();
					}
				});
	
}
private void productLoadOk(){
    // Example: after a pull-down dc is 1, so refreshFinish(0) runs; dc 2 would close the load-more
    // footer instead.
    switch (dc) {
	case 0://初始化
		prl_dc.refreshFinish(0);
		break;
	case 1://刷新
		prl_dc.refreshFinish(0);
		break;
	case 2://加载更多
		prl_dc.loadmoreFinish(0);
		break;
	default:
		break;
	}
}
private void doNextSleepQuestion() 
{
	// Waits two seconds on a background thread, then sends message 13 to the static handler of
	// GourmetMerchantDetailsActivity3.
	new Thread()
	{
		public void run() 
		{
			boolean open = true;
			if (open)
			{
				try
				{
					sleep(2000);
					GourmetMerchantDetailsActivity3.handler.sendEmptyMessage(13);
					
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}.start();
}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		ImageUtil.initClear();
	}
}
