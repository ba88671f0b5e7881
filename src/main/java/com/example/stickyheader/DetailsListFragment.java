/*
 * Shows a shop's products in a sticky-header list next to a category list built from the names
 * argument, and keeps the two in step. Tapping a category jumps the products to that section, and
 * a HeaderUpdateEvent moves the category selection back when the header changes. Tapping a product
 * stores it in popProduct and shows ProductHold, an overlay on the window's decor view. Its add
 * button raises the product's count, posts UpdateListEvent to redraw the list and messages the
 * activity's handler.
 */
package com.example.stickyheader;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.activity.GourmetMerchantDetailsActivity3;
import com.galvitia.nanchuanfacecard.base.Product;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class DetailsListFragment extends Fragment {
	FloatListView floatlist;
	MyFloatAdapter myFloatAdapter;
	/**
	 * The float list owned by the sticky list view itself; it gets the same scroll parent and
	 * distance as floatlist.
	 */
	FloatListView floatListView;
	private MyStickyAdapter adapter;
	private int distance;
	private ViewGroup scrollParent;
	Product popProduct;
	
	/**
	 * Only takes effect if called before onCreateView. Otherwise the activity's container and a
	 * distance of 0 are used.
	 */
	public void setScrollParent(LinearLayout linearLayout, float mOffset) {
		scrollParent = linearLayout;
		distance = (int) mOffset;
	}
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewGroup = inflater.inflate(R.layout.fragment_details, null);
		StickyListHeadersListView listview = (StickyListHeadersListView) viewGroup.findViewById(R.id.stickyListView);
		Serializable serializable = getArguments().getSerializable("values");
		int selectIndex = getArguments().getInt("selectIndex", 0);
		int selectSectionIndex = getArguments().getInt("selectSectionIndex", 0);
		ArrayList<Product> products = (ArrayList<Product>) serializable;
		if (products==null) {
			products = new ArrayList<>();
		}

		adapter = new MyStickyAdapter(getContext(), products);
		listview.setAdapter(adapter);

		floatlist = (FloatListView) viewGroup.findViewById(R.id.floatListView);
		floatListView = listview.getFloatListView();
		if (scrollParent == null) {
			scrollParent = (ViewGroup) getActivity().findViewById(R.id.container);
		}
		floatListView.setScrollParent(scrollParent);
		floatListView.setScrollParentScrollDistance(distance);

		String[] names = getArguments().getStringArray("names");
		if (names==null) {
			names = new String[0];
		}
		myFloatAdapter = new MyFloatAdapter(getActivity(),names);
		floatlist.setAdapter(myFloatAdapter);
		floatlist.setScrollParent(scrollParent);
		floatlist.setScrollParentScrollDistance(distance);
		floatlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listview.setSelectSection(position);
				myFloatAdapter.setSelect(position);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Product item = (Product) parent.getItemAtPosition(position);
				popProduct = item;
				initProductDetails(item);
			}
		});
		// Receives UpdateListEvent and HeaderUpdateEvent until onDestroyView. EventBus calls the
		// onEventMainThread methods on the main thread.
		EventBus.getDefault().register(this);
		// Opens at the row selectIndex items into section selectSectionIndex; a section starting
		// at row 7 with selectIndex 3 gives row 10. Any row but 0 also scrolls the parent by
		// distance and sets the action bar's collapsed look. If an exception is thrown, it is
		// printed and the list stays put.
		try {
			int section =  adapter.getSectionPosition(selectSectionIndex);
			int position=  section + selectIndex;
			listview.setSelection(position);
			if (position!=0) {
				scrollParent.scrollBy(0, distance);
				initActionBar();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return viewGroup;
	}

	public TextView actionbarTitile;
	public ImageView head2_backto;
	public ImageView head2_more;
	public ImageView head3_more;
	public View head2_content;

	/**
	 * Acts only when the activity has head2_content, and then expects the title, back and both
	 * more views to exist too. The title text comes back from the title view's tag when one is
	 * set.
	 */
	public void initActionBar() {
		head2_content = getActivity().findViewById(R.id.head2_content);
		actionbarTitile = (TextView) getActivity().findViewById(R.id.head2_title);
		head2_backto = (ImageView) getActivity().findViewById(R.id.head2_backto);
		head2_more = (ImageView) getActivity().findViewById(R.id.head2_more);
		head3_more = (ImageView) getActivity().findViewById(R.id.head3_more);
		if (head2_content!=null) {
			head2_content.setAlpha(1f);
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
	 * Created on the first product tap and reused for every later one.
	 */
	ProductHold hold;

	public void initProductDetails(Product product) {
		if (hold==null) {
			hold = new ProductHold();
		}
		if (product!=null) {
			hold.initData(product);
			hold.show();
		}
	}

	public class ProductHold{
		/**
		 * Field initializers run before the constructor body, so the overlay inflates with the
		 * activity while the fragment is attached.
		 */
		public View productDetails = LayoutInflater.from(getActivity()).inflate(R.layout.product_details,null);
		public ImageView product_item_icon;
		public TextView product_item_title;
		public TextView product_item_sales;
		public TextView preorder_count_price;
		public TextView product_tv_dbli_jian;
		public TextView product_et_dbli_num;
		public TextView product_dbli_jia;
		public TextView product_addto_car;

		public ProductHold() {
			 product_item_icon = (ImageView)productDetails.findViewById(R.id.product_item_icon);
			 product_item_title = (TextView)productDetails.findViewById(R.id.product_item_title);
			 product_item_sales = (TextView)productDetails.findViewById(R.id.product_item_sales);
			 preorder_count_price = (TextView)productDetails.findViewById(R.id.preorder_count_price);
			 product_addto_car = (TextView) productDetails.findViewById(R.id.product_addto_car);
			product_tv_dbli_jian = (TextView)productDetails.findViewById(R.id.product_tv_dbli_jian);
			product_dbli_jia = (TextView)productDetails.findViewById(R.id.product_dbli_jia);
			product_et_dbli_num = (TextView)productDetails.findViewById(R.id.product_et_dbli_num);
			productDetails.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
				}
			});
			product_addto_car.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Acts on popProduct, the last tapped row, which is also the product the
					// overlay shows. For example, num 2 becomes 3 and the counter shows "3". The
					// list then redraws through UpdateListEvent, and the handler message is sent
					// only if the static handler exists.
					if (popProduct!=null) {
						Product product = popProduct;
						product.setChoosed(true);
						int num = product.num;
						product.setNum(++num);
						product_et_dbli_num.setText(num+"");
						EventBus.getDefault().post(new UpdateListEvent(v, null));
						if (product.isChoosed() && GourmetMerchantDetailsActivity3.handler != null) {
							GourmetMerchantDetailsActivity3.handler.sendEmptyMessage(213);
						}
					}
				}
			});
		}

		public void initData(Product product) {
			// The icon is cleared first so the previous product's picture does not show while the
			// new one loads.
			product_item_icon.setImageResource(0);
			BaseActivity.loadImage(product_item_icon,product.getImag());
			product_item_title.setText(product.name);
			product_item_sales.setText("月销量"+product.sales_num);
			preorder_count_price.setText(product.getPrice() + "");
		}

		public void show() {
			ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
			// A view can have only one parent, so the overlay is detached before being added
			// again. Otherwise a second show would make addView throw.
			if (productDetails.getParent()!=null) {
				ViewGroup parent = (ViewGroup) productDetails.getParent();
				parent.removeView(productDetails);
			}
			decorView.addView(productDetails);
		}
		public void hide() {
			ViewGroup decorView = (ViewGroup) getActivity().getWindow().getDecorView();
			decorView.removeView(productDetails);
		}
	}

	/**
	 * The add button posts this with a null drawable; onEventMainThread uses it only as a signal
	 * to redraw.
	 */
	public static class UpdateListEvent{
		public Drawable drawable;
		public View view;

		public UpdateListEvent() {
		}

		public UpdateListEvent(View view, Drawable drawable) {
			this.view = view;
			this.drawable = drawable;
		}
	}
		public void onEventMainThread(UpdateListEvent event){
		adapter.notifyDataSetChanged();
	}

	/**
	 * Maps the header's list row to its section index, then scrolls the category list to that
	 * index and highlights it.
	 */
	public void onEventMainThread(HeaderUpdateEvent event) {
		if (floatlist != null) {
			int section = adapter.getSectionForPosition(event.headerPosition);
			floatlist.setSelection(section);
			myFloatAdapter.setSelect(section);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onCreateView so a destroyed view stops receiving events.
		EventBus.getDefault().unregister(this);
	}
}
