/*
 * Searches one shop's products by keyword and lists them, with pull-up loading of further pages.
 * Pressing Enter calls initData, which resets the adapter, sends the query through postShopDetail
 * and binds currentList to the host activity's list for that keyword. Each response page is
 * appended and mirrored into that list. Products are shared with the host through
 * activity3.allData and its cart list, so a count changed here is seen elsewhere. Tapping a row
 * opens a ProductHold overlay whose add button raises the count and posts UpdateListEvent, which
 * this fragment also receives to redraw its rows.
 */
package com.example.stickyheader;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.android.util.StringUtils;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.activity.GourmetMerchantDetailsActivity3;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.oil.util.LogUtil;
import com.galvitia.nanchuanfacecard.pullableview.PullToRefreshLayout;
import com.galvitia.nanchuanfacecard.pullableview.PullableListView;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;
import com.galvitia.nanchuanfacecard.util.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsSearchListFragment extends Fragment{

	/**
	 * Host activity, cast from getActivity() in onCreateView, so the fragment must live in
	 * GourmetMerchantDetailsActivity3; its list, allData and listgoto hold the product state this
	 * search reads and fills.
	 */
	GourmetMerchantDetailsActivity3 activity3;

	ProductHold hold;
	private ViewGroup scrollParent;
	String shopid;
	String shopname;
	EditText tv_hq_search;
	  private MyProductAdapter adapter;
	  /**
	   * Besides closing the keyboard, cancel hides the search container, posts SearchUpdateEvent
	   * and empties the result rows; any other id, such as the root view's, falls to the default
	   * branch and does nothing.
	   */
	  View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.head_cancle:
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
					scrollParent.setVisibility(View.GONE);
					EventBus.getDefault().post(new SearchUpdateEvent());
					if(adapter != null && adapter.products != null){
						adapter.products.clear();
						adapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
				}
			}
		};
	/**
	 * Takes effect only until onCreateView runs, which looks up R.id.search_content in the
	 * activity and overwrites this field.
	 */
	public void setScrollParent(LinearLayout scrollParent) {
		this.scrollParent = scrollParent;
	}
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_details_search, null);
        refresh = (PullToRefreshLayout)view.findViewById(R.id.refresh_view_plc);
        refresh.canotPullDown = false;
		tv_hq_search = (EditText) view.findViewById(R.id.tv_hq_search);
		head_cancle=(ImageView)view.findViewById(R.id.head_cancle);
		head_cancle.setOnClickListener(clickListener);
		// The listener makes the root clickable, so taps on its empty space are consumed by the
		// root.
		view.setOnClickListener(clickListener);
        refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				 // Pull-down has nothing to reload, so the header is released at once.
				 refresh.refreshFinish(0);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// Load-more repeats the last keyword, and the offset is the number of rows already
				// shown. Before any search there is nothing to load.
				if (keywords != null) {
					postShopDetail(keywords);
				} else {
					refresh.loadmoreFinish(0);
				}
			}


		});
		tv_hq_search.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// Enter sends both a down and an up event; acting only on ACTION_UP runs one
					// search per key press.
					if (event.getAction() == KeyEvent.ACTION_UP) {
						InputMethodManager imm = (InputMethodManager) v
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						if (imm.isActive()) {
							imm.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
						}
						String content = tv_hq_search.getText().toString();
						if (!StringUtils.isEmpty(content)) {
							initData(content);
						} else {
							Utils.showToast("请输入搜索内容");
						}
					}
				}
				return false;
			}
		});
        activity3=(GourmetMerchantDetailsActivity3)DetailsSearchListFragment.this.getActivity();

        floatListData= (PullableListView)view.findViewById(R.id.stickyListView);
        ArrayList<Product> products = new ArrayList<Product>();
		floatListData.setAdapter(adapter = new MyProductAdapter(getContext(),products));

        scrollParent = (ViewGroup)getActivity().findViewById(R.id.search_content);
        // The fragment must be created with arguments holding shopname and shopid; shopid is sent
        // with every search and stamped onto new products.
        shopname = getArguments().getString("shopname");
        shopid = getArguments().getString("shopid");
        floatListData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Kept in popProduct so the overlay's add button changes this same instance.
					popProduct = (Product) parent.getItemAtPosition(position);
					initProductDetails(popProduct);
            }
        });
        // Registered until onDestroyView so the onEventMainThread methods below receive posts.
        EventBus.getDefault().register(this);
        return view;
    }
	List<Product> currentList;

	/**
	 * The adapter is reset before postShopDetail because the request takes its offset from
	 * adapter.getCount(). currentList is then bound to the activity's list for this keyword,
	 * created and stored on first use; searching the same keyword again reuses and refills that
	 * list.
	 */
	public void initData(String brnachname ){

		adapter.clean();

		postShopDetail(brnachname);
		currentList = activity3.list.get(brnachname);
		if(currentList == null){
			currentList = new ArrayList<Product>();
			activity3.list.put(brnachname, currentList);
		}
	}
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    PullableListView floatListData;
    /**
     * Puts the activity's head2 bar into its opaque state, the same one FloatListView applies once
     * its parent has scrolled the full distance.
     */
    public void initActionBar(){
        head2_content = getActivity().findViewById(R.id.head2_content);
        actionbarTitile = (TextView)getActivity().findViewById(R.id.head2_title);
        head2_backto = (ImageView)getActivity().findViewById(R.id.head2_backto);
        head2_more = (ImageView)getActivity().findViewById(R.id.head2_more);
        head3_more = (ImageView)getActivity().findViewById(R.id.head3_more);
        if(head2_content!=null){
            head2_content.setAlpha(1f);
            if(actionbarTitile.getTag()!=null)
                actionbarTitile.setText(actionbarTitile.getTag().toString());
            actionbarTitile.setTextColor(Color.parseColor("#363636"));
            head2_backto.setImageResource(R.drawable.blue_backto_white);
            head2_more.setImageResource(R.drawable.blue_search_fdj);
            head3_more.setSelected(true);
        }
    }
    public TextView actionbarTitile;
    public  ImageView head2_backto, head2_more,head3_more;
    public View head2_content;

	/**
	 * Redrawing the rows shows the new num on the shared Product objects, including after
	 * ProductHold's add button posts this event.
	 */
	public void onEventMainThread(DetailsListFragment.UpdateListEvent event) {
		adapter.notifyDataSetChanged();

	}

	public void onEventMainThread(HeaderUpdateEvent event) {

	}
	Product popProduct;

	/**
	 * The overlay is built on first use and reused; a null product leaves it as it is.
	 */
	public void initProductDetails(Product p){

			if(hold == null)
				hold = new ProductHold();

		if(p != null) {
			hold.initData(p);
			hold.show();
		}

	}
	String keywords;
	/**
	 * Product detail overlay: one inflated layout, filled per product by initData and attached to
	 * or removed from the window's decor view by show and hide.
	 */
	public class ProductHold{

		  public   View productDetails;
		  public   ImageView product_item_icon;
		  public   TextView product_item_title;
		  public   TextView product_item_sales ;
		  public   TextView preorder_count_price;
		  public TextView product_addto_car;
		  public   TextView product_tv_dbli_jian;
		  public   TextView product_dbli_jia;
		  public   TextView product_et_dbli_num	;



		public ProductHold(){
			productDetails = LayoutInflater.from(DetailsSearchListFragment.this.getActivity()).inflate(R.layout.product_details, null);
			product_item_icon = (ImageView) productDetails.findViewById(R.id.product_item_icon);
			product_item_title = (TextView) productDetails.findViewById(R.id.product_item_title);
			product_item_sales= (TextView) productDetails.findViewById(R.id.product_item_sales);
			preorder_count_price = (TextView) productDetails.findViewById(R.id.preorder_count_price);
			 product_addto_car = (TextView) productDetails.findViewById(R.id.product_addto_car);
			product_tv_dbli_jian = (TextView) productDetails.findViewById(R.id.product_tv_dbli_jian);
			product_dbli_jia = (TextView) productDetails.findViewById(R.id.product_dbli_jia);
			product_et_dbli_num = (TextView) productDetails.findViewById(R.id.product_et_dbli_num);

			productDetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
				}
			});
			product_addto_car.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Acts on popProduct, the row last tapped: it is marked chosen and num goes up
					// by one, e.g. 2 to 3. The posted UpdateListEvent redraws the list with that
					// count, and message 213 goes to the activity's static handler when one
					// exists.
					if(popProduct != null){
						Product product = popProduct;
						product.setChoosed(true);
						int num =product.num;
						product.setNum(++num);
						product_et_dbli_num.setText(num+"");
						EventBus.getDefault().post(new DetailsListFragment.UpdateListEvent(v, null));
						if(product.isChoosed() && GourmetMerchantDetailsActivity3.handler != null)
							GourmetMerchantDetailsActivity3.handler.sendEmptyMessage(213);
					}
				}
			});
		}
		public void initData(Product p) {
				// Clears the previous product's picture before loadImage sets the new one.
				product_item_icon.setImageResource(0);
				BaseActivity.loadImage(product_item_icon, p.getImag());
				product_item_title.setText(p.name);
				product_item_sales.setText("月销量"+p.sales_num);
				preorder_count_price.setText(""+p.getPrice());
		}

		public	void show(){
			final ViewGroup group =(ViewGroup) getActivity().getWindow().getDecorView();
			// A view can have only one parent, so a leftover attachment is removed first; addView
			// would otherwise throw IllegalStateException.
			if(productDetails.getParent() != null){
				ViewGroup parent = (ViewGroup) productDetails.getParent();
				parent.removeView(productDetails);
			}
			group.addView(productDetails);
		}

		public	void hide(){
			final ViewGroup group =(ViewGroup) getActivity().getWindow().getDecorView();
			group.removeView(productDetails);
		}

	};
	ImageView head_cancle;
	/**
	 * Sends one page request for brnachname and stores it in keywords so load-more can repeat it;
	 * results are appended to the rows already shown.
	 */
	private void postShopDetail(final String brnachname) {
		keywords = brnachname;
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("shop_id", shopid);
		params.put("appid", "YOUR_APP_ID");
		params.put("search_title", brnachname);
		params.put("limit", "20");
		// Pages hold 20 rows and the offset is the row count already shown: after two full pages
		// it sends "40".
		params.put("offset", ""+adapter.getCount());
		CusHttpUtil.post("http://api.example/api/business/pro_box_list?", params,
				new JsonHttpResponseHandler() {
					@Override
					public void onSuccess(JSONObject result) {
						if(activity3 != null){
							LogUtil.e(result.toString());
							try {
								// Only status "y" counts as success; a missing status or cont
								// field throws JSONException, which is caught and printed.
								if ("y".equals(result.getString("status"))) {
									ArrayList<Product> productList = new ArrayList<Product>();

									JSONArray goods = result.getJSONArray("cont");
									int count = goods.length();
									for (int j = 0; j < count; j++) {
										Product product = new Product();
										// goods_id must be an integer string; the parsed id, as a
										// string, is the allData key.
										product.setId(Integer.parseInt(goods.optJSONObject(j).optString("goods_id")));
										// A product already cached in allData, from any search or
										// list, is reused as is, so its count and chosen flag stay
										// shared and its fields are not refreshed from this
										// response.
										if(!activity3.allData.containsKey(""+product.getId())) {
											product.setShop_name(shopname);
											product.setBranch_name(brnachname);

											product.setName(goods.optJSONObject(j).optString("name"));
											product.setPrice(Double.valueOf(goods.optJSONObject(j).optString("price")));
											product.setImag(goods.optJSONObject(j).optString("picture")
													.replaceAll("\\\\", ""));
											product.setG_yprice(goods.optJSONObject(j).optString("posted_price"));

											product.box_price = (float)goods.optJSONObject(j).optDouble("box_price");
											product.sales_num = goods.optJSONObject(j).optString("sales_num");
											product.shop_id=shopid;
											product.shop_name=shopname;

											// a product already in the cart is reused with its count (at least 1)
											if(activity3.listgoto != null && activity3.listgoto.contains(product)){
												product = activity3.listgoto.get(activity3.listgoto.indexOf(product));
												int productNum = activity3.listgoto.get(activity3.listgoto.indexOf(product)).num;
												// Worked case: a cart entry with num 0 shows 1, one
												// with num 3 keeps 3.
												productNum = (productNum == 0? 1:productNum);
												product.setNum(productNum);
												product.setChoosed(true);
											}else
												product.setNum(0);

											activity3.allData.put(""+product.getId(), product);
										}else
											product = activity3.allData.get(""+product.getId());
										productList.add(product);
									}
									// Clearing and refilling from adapter.products leaves
									// currentList holding every row shown for this keyword, not
									// just the new page.
									currentList.clear();
									adapter.addproduct(productList);
									currentList.addAll(adapter.products);
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
							}

						}
						}
					@Override
					public void onFailure(Throwable error) {
						Utils.showToast("网络异常");
					}
					@Override
					public void onFinish(String content) {
						 refresh.loadmoreFinish(0);
					}
				});
	}
	PullToRefreshLayout refresh;

};
