/*
 * Shows a shop's comments in a paged list, with a row of filter tags above it. onCreateView links
 * the list to the scroll parent and then sends two requests. postTagsDetail fetches the tag
 * summary, which fillTag turns into chips. postShopDetail fetches a page of comments, which
 * initData shows. Paging and filtering share tab_iid, the current tag, and the adapter's comment
 * list, whose size is the next offset. Tapping another chip clears that list and restarts paging
 * at offset 0 for the new tag.
 */
package com.example.stickyheader;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.http.CommentsTotalTagsResponse;
import com.galvitia.nanchuanfacecard.model.CommentsResponse;
import com.galvitia.nanchuanfacecard.oil.util.LogUtil;
import com.galvitia.nanchuanfacecard.pullableview.PullToRefreshLayout;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.Util;
import com.galvitia.nanchuanfacecard.view.TextGroup;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class CommentsFragement extends Fragment {
	FloatListView floatlist;
	PullToRefreshLayout refresh;
	Context mContext;
	CommentAdapter myFloatAdapter;
	private int distance;
	private ViewGroup scrollParent;
	Product popProduct;
	
	/**
	 * Only takes effect if called before onCreateView, which hands these values to the list.
	 * Otherwise the activity's container and a distance of 0 are used.
	 */
	public void setScrollParent(LinearLayout linearLayout, float mOffset) {
		scrollParent = linearLayout;
		distance = (int) mOffset;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewGroup = inflater.inflate(R.layout.fragment_comment, null);
		ArrayList<Product> products = (ArrayList<Product>) getArguments().getSerializable("values");
		if (products==null) {
			products = new ArrayList<>();
		}
		mContext = getActivity();
		floatlist = (FloatListView) viewGroup.findViewById(R.id.floatListView);
		comment_tags_content = (TextGroup) viewGroup.findViewById(R.id.comment_tags_content);
		if (scrollParent == null) {
			scrollParent = (ViewGroup) getActivity().findViewById(R.id.container);
		}
		refresh = (PullToRefreshLayout) viewGroup.findViewById(R.id.refresh_view_plc);
		// Pull-down ends at once without reloading; only pull-up fetches another page.
		refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				refresh.refreshFinish(0);
			}
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作
				postShopDetail();
			}
		});
		floatlist.setScrollParent(scrollParent);
		floatlist.setScrollParentScrollDistance(distance);
		postTagsDetail();
		postShopDetail();
		return viewGroup;
	}
	
	/**
	 * Requests the next 20 comments for the current tag. The offset is the count already loaded,
	 * so after two full pages it is "40". With no adapter yet, or right after a tag switch empties
	 * the list, it is "0".
	 */
	private void postShopDetail() {
		TreeMap<String, String> stringStringTreeMap = new TreeMap<>();
		stringStringTreeMap.put("shop_id",getArguments().getString("mid"));
		stringStringTreeMap.put("tab_iid",tab_iid);
		stringStringTreeMap.put("appid","YOUR_APP_ID");
		stringStringTreeMap.put("limit","20");
		if (myFloatAdapter==null) {
			stringStringTreeMap.put("offset","0");
		}else {
			stringStringTreeMap.put("offset",myFloatAdapter.comments.size()+"");
		}
		// The tag this request was made for, kept to compare with tab_iid when the answer arrives.
		final String tag = tab_iid;
		CusHttpUtil.post("http://host.example/app/order_up/shop_comment_list",
				stringStringTreeMap, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						LogUtil.e(response.toString());
						Gson gson = new Gson();
						CommentsResponse commentsResponse = gson.fromJson(response.toString(), CommentsResponse.class);
						// Only status "y" for the tag still selected is applied. Other statuses,
						// another tag's page and network failures leave the list as it is.
						if ("y".equals(commentsResponse.status) && tag.equals(tab_iid)) {
							initData(commentsResponse);								
						}
					};
					
					@Override
					public void onFailure(Throwable error) {
						error.printStackTrace();
					}
					
					@Override
					public void onFinish(String response) {
						// Ends the pull-up loading indicator, also for the first load, which no
						// pull started.
						refresh.loadmoreFinish(0);
					};
					
				});
	}
	
	TextGroup comment_tags_content;
	/**
	 * The empty id is also the leading chip's id, so the first page is requested unfiltered.
	 */
	String tab_iid="";
	private void postTagsDetail() {
		TreeMap<String, String> stringStringTreeMap = new TreeMap<>();
		stringStringTreeMap.put("shop_id",getArguments().getString("mid"));
		stringStringTreeMap.put("appid","YOUR_APP_ID");
		CusHttpUtil.post("http://host.example/app/order_up/shop_comment_summary",
				stringStringTreeMap, new JsonHttpResponseHandler(){
					@Override
					public void onSuccess(JSONObject response) {
						LogUtil.e(response.toString());
						Gson gson = new Gson();
						CommentsTotalTagsResponse commentsResponse = gson.fromJson(response.toString(), CommentsTotalTagsResponse.class);
						// A failed or non-"y" summary leaves the tag row empty, but comments still
						// load.
						if ("y".equals(commentsResponse.status)) {
							fillTag(commentsResponse);
						}
					};

					@Override
					public void onFailure(Throwable error) {
						error.printStackTrace();
					}

					@Override
					public void onFinish(String response) {
					};

				});
	}

	/**
	 * Rebuilds the chips and sets the activity's shop_part_2 title from getPingfen. A chip with an
	 * empty tab_iid is inserted at index 0 of the response's own list. Each chip keeps its tab_iid
	 * as its view tag and shows assess plus the count when num is set; for example, "Tasty" with
	 * num "12" reads "Tasty(12)". The first chip starts selected.
	 */
	public void fillTag(CommentsTotalTagsResponse commentsResponse) {
		List<CommentsTotalTagsResponse.TotalTagsBean> couriers = commentsResponse.getCont().getTab_arr();
		if (getActivity()!=null) {
			TextView textView = (TextView) getActivity().findViewById(R.id.shop_part_2);
			textView.setText("评价 ("+commentsResponse.cont.getPingfen()+")");
		}
		if (couriers==null) {
			couriers = new ArrayList<>();
		}
		// Clearing first keeps a repeated summary from duplicating chips.
		comment_tags_content.removeAllViews();
		CommentsTotalTagsResponse.TotalTagsBean courierBean = new CommentsTotalTagsResponse.TotalTagsBean();
		courierBean.assess="全部";
		courierBean.tab_iid="";
		couriers.add(0,courierBean);
		View viewLast = null;
		for (int i=0,size = couriers.size();i<size;i++){
			CommentsTotalTagsResponse.TotalTagsBean courier = couriers.get(i);
			TextView tag = (TextView) LayoutInflater.from(mContext).inflate(R.layout.preorder_courier_item,null);
			if (courier.num!=null) {
				tag.setText(courier.assess+"(" + courier.num + ")");
			}else {
				tag.setText(courier.assess);
			}
			if (i ==0){
				selectTag=tag;
				selectTag.setSelected(true);
			}
			tag.setTag(courier.tab_iid);
			comment_tags_content.addView(tag);
			tag.setOnClickListener(clickListener);
			viewLast = tag;
		}
		// Once the last chip is laid out, the group gets a fixed height from its heights value
		// with 5 dp margins on all sides. The listener then removes itself, so this runs once.
		if (viewLast != null) {
			final View finalViewLast = viewLast;
			viewLast.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					comment_tags_content.requestLayout();
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, comment_tags_content.heights);
					int dip2px = Util.dip2px(mContext, 5);
					int dip2px1 = Util.dip2px(mContext, 5);
					layoutParams.setMargins(dip2px,dip2px1,dip2px,dip2px1);
					comment_tags_content.setLayoutParams(layoutParams);
					finalViewLast.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			});
		}
	}

	/**
	 * The first page wraps the response's own list in a new adapter. Later pages append to that
	 * same list and redraw. A tag switch empties the list but keeps the adapter.
	 */
	public void initData(CommentsResponse commentsResponse) {
		if (myFloatAdapter==null) {
			myFloatAdapter = new CommentAdapter(getActivity(),commentsResponse.getCont());
			floatlist.setAdapter(myFloatAdapter);
		}else {
			myFloatAdapter.comments.addAll(commentsResponse.getCont());
			myFloatAdapter.notifyDataSetChanged();
		}
	}
	View selectTag;
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tapping the chip that is already selected does nothing, so the same first page is
			// not requested again.
			if (selectTag!=v) {
				if (selectTag!=null) {
					selectTag.setSelected(false);
				}
				selectTag = v;
				selectTag.setSelected(true);
				tab_iid = v.getTag().toString();
				if (myFloatAdapter!=null) {
					// Emptying the list makes postShopDetail send offset 0. A late answer for the
					// old tag is dropped by its tag check.
					myFloatAdapter.comments.clear();
					myFloatAdapter.notifyDataSetChanged();
				}
				postShopDetail();
			}
		}
	};

}
