/*
 * Lets the user pick one coupon from a list handed in by the caller and return it. The list comes
 * from the intent's items extra and is shown through a CouponChoiceAdapter without any network
 * request. Tapping a row sends that CouponBean back under the choice key with result code 10001
 * and closes the screen.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.adapter.CouponChoiceAdapter;
import com.galvitia.nanchuanfacecard.model.CouponBean;
import com.galvitia.nanchuanfacecard.pullableview.PullToRefreshLayout;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.view.SelectPicPopupWindow2;

import java.util.List;

public class CouponChoiceActivity extends BaseActivity
{
	List<CouponBean> listdc;
	CouponChoiceAdapter adapterdc;
	
	CouponBean product;
	TextView head0_title;//头部标题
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
		initView();
		initLoad();
	}
	
	private void initView() 
	{
		head0_title = (TextView) findViewById(R.id.head0_title);
		dc_dfa_text = (TextView) findViewById(R.id.dc_dfa_text);
		/***dc***/
		gv_dc = (GridView)findViewById(R.id.gv_pca_dfa_dc);
		prl_dc = (PullToRefreshLayout) findViewById(R.id.refresh_view_dfa_dc);
		prl_dc.canotPullUp = false;
		// The caller owns the list; this screen only reads it and never refreshes or extends it.
		listdc = (List<CouponBean>) getIntent().getSerializableExtra("items");
		adapterdc = new CouponChoiceAdapter(CouponChoiceActivity.this, listdc);
		gv_dc.setAdapter(adapterdc);
		gv_dc.setOnItemClickListener(listenerdc);
		prl_dc.setOnRefreshListener(prlistenerdc);
		

		// As in the other coupon screen, a b_val extra hides the options bar.
		if(getIntent().hasExtra("b_val"))
			findViewById(R.id.options).setVisibility(View.GONE);
		
		head0_title.setText("优惠卷");
	}

	private void initLoad()
	{    
		prl_dc.autoRefresh();
	}
    
	AdapterView.OnItemClickListener listenerdc =new AdapterView.OnItemClickListener() 
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			Intent intent=new Intent();
			CouponBean bean=listdc.get(position);
           // The position indexes listdc directly, matching the adapter built over the same list.
           intent.putExtra("choice", bean);
           setResult(10001, intent);
           finish();
		}
	};
	PullToRefreshLayout.OnRefreshListener prlistenerdc = new PullToRefreshLayout.OnRefreshListener()
	{
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout)
		{
			// With no source to reload from, refresh and load-more just close their indicators at
			// once.
			prl_dc.refreshFinish(0);// 加载结束无更多数据
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout)
		{
			prl_dc.loadmoreFinish(0);// 加载结束无更多数据
		}
	};
	

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		ImageUtil.initClear();
	}
}
