/*
 * Shows a shop's products by category, with a category list beside a product list that loads more
 * when pulled up. Picking a category clears the product adapter and posts a request for that
 * category. The response builds Products that are shared through the activity's allData map, so a
 * product seen under several categories is one object. Tapping a product shows a detail overlay on
 * the window's decor view whose add button raises the product's count and posts an EventBus
 * update. The fragment registers with EventBus in onCreateView and unregisters in onDestroyView.
 */
package com.example.stickyheader;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.asynchttp.JsonHttpResponseHandler;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.activity.GourmetMerchantDetailsActivity3;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.oil.util.LogUtil;
import com.galvitia.nanchuanfacecard.pullableview.PullToRefreshLayout;
import com.galvitia.nanchuanfacecard.util.CusHttpUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailsLoadMoreListFragment extends Fragment {

	FloatListView floatListType;
	FloatListView floatListData;
	private ViewGroup scrollParent;
	private int distance;
	public View head2_content;
	public TextView actionbarTitile;
	public ImageView head2_backto;
	public ImageView head2_more;
	public ImageView head3_more;
	Product popProduct;

	/**
	 * Must be called before onCreateView to take effect; otherwise onCreateView falls back to the
	 * activity's R.id.container and distance stays 0. The float is truncated, so 48.9 becomes 48.
	 */
	public void setScrollParent(LinearLayout scrollParent, float distance) {
		this.scrollParent = scrollParent;
		this.distance = (int) distance;

	}

	GourmetMerchantDetailsActivity3 activity3;
	PullToRefreshLayout refresh;
	String selectID;
	int selectIndex;
	int selectSectionIndex;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_details_loadmoer, null);
		refresh = (PullToRefreshLayout) view.findViewById(R.id.refresh_view_plc);
		refresh.canotPullDown = false;
		refresh.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// 下拉刷新操作
				refresh.refreshFinish(0);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// 加载操作. Before a category is chosen there is nothing to load.
				if (name != null) {
					// Repeats the last category's request; the offset comes from the adapter's
					// current count, so this fetches the next page.
					postShopDetail(id, name);
				} else {
					refresh.loadmoreFinish(0);
				}
			}
		});

		activity3 = ((GourmetMerchantDetailsActivity3) getActivity());
		floatListData = (FloatListView) view.findViewById(R.id.stickyListView);
		// The arguments bundle is required; "values", "selectID", "selectIndex",
		// "selectSectionIndex", "shopname", "shopid" and "names" are read from it, and missing
		// lists become empty.
		ArrayList<Product> products = (ArrayList<Product>) getArguments().getSerializable("values");
		selectID = getArguments().getString("selectID");
		selectIndex = getArguments().getInt("selectIndex", 0);
		selectSectionIndex = getArguments().getInt("selectSectionIndex", 0);
		if (products == null) {
			products = new ArrayList<Product>();
		}
		floatListData.setAdapter(adapter = new MyProductAdapter(getContext(), products));

		floatListType = (FloatListView) view.findViewById(R.id.floatListView);
		if (scrollParent == null) {
			scrollParent = (ViewGroup) getActivity().findViewById(R.id.container);
		}
		floatListData.setScrollParent(scrollParent);
		floatListData.setScrollParentScrollDistance(distance);
		shopname = getArguments().getString("shopname");
		shopid = getArguments().getString("shopid");

		String[] names = getArguments().getStringArray("names");
		if (names == null) {
			names = new String[] {};
		}

		myFloatAdapter = new MyFloatAdapter(getActivity(), names);
		floatListType.setAdapter(myFloatAdapter);
		floatListType.setScrollParent(scrollParent);
		floatListType.setScrollParentScrollDistance(distance);

		floatListType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				initData(position, parent.getItemAtPosition(position).toString());
			}
		});

		floatListData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popProduct = (Product) parent.getItemAtPosition(position);
				initProductDetails(popProduct);
			}
		});

		// Paired with the unregister in onDestroyView; the onEventMainThread methods below receive
		// events only between the two.
		EventBus.getDefault().register(this);

		if (names.length > 0) {			
			// Selects the first category at once, so the product list starts filled without a tap.
			initData(0, names[0]);
		}
		return view;
	}

	// name has the form "<category name>##<category id>"
	public void initData(int position, String name) {
		myFloatAdapter.setSelect(position);
		// For "Noodles##12", info[0] is "Noodles" and info[1] is "12"; the id goes first to
		// postShopDetail.
		String[] info = name.split("##");
		// Clearing before posting makes the request's offset 0, so a new category starts from its
		// first page.
		adapter.clean();
		System.out.println(info[1] + "=========" + activity3.list.size());
		postShopDetail(info[1], info[0]);
		// currentList is the same list object stored in activity3.list under this category id, so
		// refilling it in onSuccess also updates the activity's map.
		currentList = activity3.list.get(info[1]);
		if (currentList == null) {
			currentList = new ArrayList<Product>();
			activity3.list.put(info[1], currentList);
		}
	}

	public void initActionBar() {
		head2_content = getActivity().findViewById(R.id.head2_content);
		actionbarTitile = (TextView) getActivity().findViewById(R.id.head2_title);
		head2_backto = (ImageView) getActivity().findViewById(R.id.head2_backto);
		head2_more = (ImageView) getActivity().findViewById(R.id.head2_more);
		head3_more = (ImageView) getActivity().findViewById(R.id.head3_more);

		// Only head2_content is checked; once it exists, the title and three image views are used
		// without their own checks. The title text is restored from its tag when one is set.
		if (head2_content != null) {
			head2_content.setAlpha(1);
			if (actionbarTitile.getTag() != null) {
				actionbarTitile.setText(actionbarTitile.getTag().toString());
			}
			actionbarTitile.setTextColor(Color.parseColor("#363636"));
			head2_backto.setImageResource(R.drawable.blue_backto_white);
			head2_more.setImageResource(R.drawable.blue_search_fdj);
			head3_more.setSelected(true);

		}
	}

	/**
	 * Last requested category id and name; null until a category is chosen, which is why
	 * onLoadMore checks name.
	 */
	String id;
	String name;

	private void postShopDetail(final String id, final String name) {
		this.id = id;
		this.name = name;
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("shop_id", shopid);
		params.put("gcate_id", id);
		params.put("appid", "YOUR_APP_ID");
		params.put("limit", "20");
		// With 20 products already shown, offset is "20" and limit "20", asking for items 20 to
		// 39.
		params.put("offset", adapter.getCount() + "");
		CusHttpUtil.post("http://shop.example/api/business/pro_box_list?", params, new JsonHttpResponseHandler() {

			public void onSuccess(JSONObject obj) {
				LogUtil.e(obj.toString());

				// ignore responses for a category that is no longer the current one
				if (DetailsLoadMoreListFragment.this.name == name) {
					try {
						if ("y".equals(obj.getString("status"))) {
							ArrayList<Product> products = new ArrayList<Product>();
							JSONArray goods = obj.getJSONArray("cont");
							Product product;
							int count = goods.length();
							for (int i = 0; i < count; i++) {
								product = new Product();
								product.setId(Integer.parseInt(goods.optJSONObject(i).optString("goods_id")));
								if (("" + product.getId()).equals(selectID)) {
									// i counts within this response only, not across earlier
									// pages.
									selectIndex = i;
								}

								// Products already known by id are reused from allData instead of
								// rebuilt, so counts and choices stay shared across categories and
								// pages.
								if (!activity3.allData.containsKey(product.getId() + "")) {
									JSONObject pro_json = goods.optJSONObject(i);
									product.setShop_name(shopname);
									product.setBranch_name(name);
									product.setName(pro_json.optString("name"));
									product.setPrice(Double.valueOf(pro_json.optString("price")));
									product.setImag(pro_json.optString("picture").replaceAll("\\\\", ""));
									product.setG_yprice(pro_json.optString("posted_price"));
									product.box_price = (float) pro_json.optDouble("box_price");
									product.sales_num = pro_json.optString("sales_num");
									product.special_products = pro_json.optInt("special_products");
									product.special_num = pro_json.optInt("special_num");
									product.shop_id = DetailsLoadMoreListFragment.this.shopid;
									product.shop_name = shopname;
									if (activity3.listgoto != null && activity3.listgoto.contains(product)) {
										int tempnum = activity3.listgoto.get(activity3.listgoto.indexOf(product)).num;
										// A product found in listgoto with count 0 is shown with
										// count 1 and marked chosen.
										if (tempnum == 0) {
											tempnum = 1;
										}
										product.setNum(tempnum);
										product.setChoosed(true);
									} else {
										product.setNum(0);
									}
									activity3.allData.put(product.getId() + "", product);
								} else {
									product = activity3.allData.get(product.getId() + "");
								}
								products.add(product);
							}
							// currentList is cleared and then refilled with every product in the
							// adapter, not just this page.
							currentList.clear();
							adapter.addproduct(products);
							currentList.addAll(adapter.products);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}

			public void onFailure(Throwable ex) {

			}

			public void onFinish(String content) {
				// Ends the load-more indicator once the request completes.
				refresh.loadmoreFinish(0);
			}
		});
	}

	ProductHold hold;

	/**
	 * The overlay is built once and reused; the add button acts on popProduct, which the list
	 * click sets before calling this.
	 */
	public void initProductDetails(Product product) {
		if (hold == null)
			hold = new ProductHold();
		if (product != null) {
			hold.initData(product);
			hold.show();
		}
	}

	public class ProductHold {
		/**
		 * Inflated when ProductHold is constructed, so it needs the fragment attached to an
		 * activity.
		 */
		public View productDetails = LayoutInflater.from(getActivity()).inflate(R.layout.product_details, null);
		public ImageView product_item_icon;
		public TextView product_item_title;
		public TextView product_item_sales;
		public TextView product_addto_car;
		public TextView preorder_count_price;

		public TextView product_et_dbli_num;
		public TextView product_dbli_jia;
		public TextView product_tv_dbli_jian;

		public ProductHold() {
			product_item_icon = (ImageView) productDetails.findViewById(R.id.product_item_icon);
			product_item_title = (TextView) productDetails.findViewById(R.id.product_item_title);
			product_item_sales = (TextView) productDetails.findViewById(R.id.product_item_sales);
			preorder_count_price = (TextView) productDetails.findViewById(R.id.preorder_count_price);
			product_addto_car = (TextView) productDetails.findViewById(R.id.product_addto_car);

			product_tv_dbli_jian = (TextView) productDetails.findViewById(R.id.product_tv_dbli_jian);
			product_dbli_jia = (TextView) productDetails.findViewById(R.id.product_dbli_jia);
			product_et_dbli_num = (TextView) productDetails.findViewById(R.id.product_et_dbli_num);

			// A tap on the overlay's background closes it; buttons with their own listeners handle
			// their own taps.
			productDetails.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hide();
				}
			});

			product_addto_car.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (popProduct != null) {
						Product product = popProduct;
						product.setChoosed(true);
						// With num 3, the product's count becomes 4 and the field shows "4"; the
						// incremented local is used for both.
						int num = product.num;
						product.setNum(++num);
						product_et_dbli_num.setText(num + "");
						// Lets each subscriber, including this fragment's onEventMainThread,
						// redraw the list with the new count.
						EventBus.getDefault().post(new DetailsListFragment.UpdateListEvent(v, null));
						// Always true here, since setChoosed(true) was just called, so message 213
						// is sent whenever the activity's handler exists.
						if (product.isChoosed()) {
							if (GourmetMerchantDetailsActivity3.handler != null) {
								GourmetMerchantDetailsActivity3.handler.sendEmptyMessage(213);
							}
						}
					}
				}
			});
		}

		public void initData(Product product) {
			product_item_icon.setImageResource(0);
			BaseActivity.loadImage(product_item_icon, product.getImag());
			product_item_title.setText(product.name);
			product_item_sales.setText("月销量" + product.sales_num);
			preorder_count_price.setText(product.getPrice() + "");
		}

		public void show() {
			ViewGroup viewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
			// A view can have only one parent, so it is detached from any earlier parent before
			// being added again, avoiding an IllegalStateException.
			if (productDetails.getParent() != null) {
				ViewGroup tempgroup = (ViewGroup) productDetails.getParent();
				tempgroup.removeView(productDetails);
			}
			viewGroup.addView(productDetails);

		}

		public void hide() {
			ViewGroup viewGroup = (ViewGroup) getActivity().getWindow().getDecorView();
			viewGroup.removeView(productDetails);
		}
	}

	private MyProductAdapter adapter;
	MyFloatAdapter myFloatAdapter;
	List<Product> currentList;
	String shopname;
	String shopid;

	public void onEventMainThread(DetailsListFragment.UpdateListEvent event) {
		// Counts live in shared Product objects, so a redraw is enough to show changes made
		// elsewhere.
		adapter.notifyDataSetChanged();
	}

	public void onEventMainThread(HeaderUpdateEvent event) {

		if (floatListType != null) {
		}
	}

	public void onEventMainThread(SearchUpdateEvent event) {
		// When the activity's flag is set, the current category is reloaded from offset 0; the
		// flag is cleared in every case, so each search change triggers at most one reload.
		if (GourmetMerchantDetailsActivity3.isSearchNeedRefush) {
			if (adapter != null && adapter.products != null) {
				adapter.clean();
				postShopDetail(id, name);
			}
		}
		GourmetMerchantDetailsActivity3.isSearchNeedRefush = false;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

}
