/*
 * Binds a list of Product rows into dish_books_list_item views, with plus and minus buttons that
 * change each product's chosen count in place. getView reuses a row's ChildHold from the view tag
 * and calls initData, which fills the texts and rebinds the product to the buttons through their
 * tags. The buttons' shared listener edits the Product object directly, so the count lives in the
 * list, not in the views. Count changes are reported by sending message 213 to
 * GourmetMerchantDetailsActivity3.handler, and the plus button also posts an UpdateListEvent on
 * the default EventBus.
 */
package com.example.stickyheader;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.StringUtils;
import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.activity.GourmetMerchantDetailsActivity3;
import com.galvitia.nanchuanfacecard.base.Product;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.List;

public class MyProductAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Holds the list that was passed in, so addproduct and clean change the caller's list as well.
	 */
	public List<Product> products;
	private final Context mContext;

	public MyProductAdapter(Context context, List<Product> mlist) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.products = mlist;
	}

	/**
	 * Appends to the current list, or adopts the given list when there is none yet, then asks
	 * attached views to redraw.
	 */
	public void addproduct(List<Product> mlist) {
		if (products != null) {
			products.addAll(mlist);
		} else {
			products = mlist;
		}
		notifyDataSetChanged();
	}

	/**
	 * Empties the list in place and refreshes; with no list it does nothing and sends no refresh.
	 */
	public void clean() {
		if (products != null) {
			products.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return products.size();
	}

	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so a row's id changes when items are added or
		// removed before it.
		return position;
	}

	public void loadImage(String url, ImageView view) {
		BaseActivity.loadImage(view, url, mContext, 180, 160);
	}


	private void setTextN(TextView tv, String text, String text2, String text3) {
		String[] texts = new String[] { text, text2, text3 };
		int[] colors = new int[] {
				mContext.getResources().getColor(R.color.black_text),
				mContext.getResources().getColor(R.color.blue_light),
				mContext.getResources().getColor(R.color.black_text) };
		tv.setText(setTextColorChonge(texts, colors));
	}

	private SpannableStringBuilder setTextColorChonge(String[] string,
			int[] color) {

		int[] l = new int[string.length];
		String str = "";
		ForegroundColorSpan[] fcSpan = new ForegroundColorSpan[string.length];
		for (int i = 0; i < string.length; i++) {
			l[i] = i == 0 ? string[i].length() : (l[i - 1] + string[i]
					.length());
			str += string[i];
			fcSpan[i] = new ForegroundColorSpan(color[i]);
		}
		SpannableStringBuilder styled = new SpannableStringBuilder(str);
		for (int i = 0; i < fcSpan.length; i++) {
			styled.setSpan(fcSpan[i], i == 0 ? 0 : l[i - 1], l[i],
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return styled;
	}

	/**
	 * Reuses the ChildHold stored in a recycled row's tag, so findViewById and listener setup run
	 * once per row view; initData then rebinds it to the product at this position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		ChildHold holder = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.dish_books_list_item, null);
			holder = new ChildHold(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ChildHold) convertView.getTag();
		}
		holder.initData(products.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView text;
	}

	class HeaderViewHolder {
		TextView text;
	}

	/**
	 * Caches one row's child views and the click listener; the listener reads its product from the
	 * clicked view's tag, so one holder serves whatever product initData bound last.
	 */
	class ChildHold {
		TextView tv_name;
		TextView tv_total;
		View tv_jia;
		View tv_jian;
		TextView tv_n;
		ImageView img_logo;
		TextView et_n;
		TextView tv_dbli_sale;

		TextView tv_post_total;
		TextView tv_dbli_post_limit;
		View limit_content;
		
		/**
		 * Shows at most two decimals and drops trailing zeros, e.g. 12.0 shows as "12" and 3.456
		 * as "3.46".
		 */
		DecimalFormat decimalFormat = new DecimalFormat("#.##");

		public ChildHold(View myView) {
			tv_name = (TextView) myView.findViewById(R.id.tv_dbli_name);
			tv_total = (TextView) myView.findViewById(R.id.tv_dbli_total);
			tv_jia = myView.findViewById(R.id.tv_dbli_jia);
			tv_jian = myView.findViewById(R.id.tv_dbli_jian);
			tv_n = (TextView) myView.findViewById(R.id.tv_dbli_n);
			img_logo = (ImageView) myView.findViewById(R.id.img_dbli_logo);
			et_n = (TextView) myView.findViewById(R.id.et_dbli_num);
			tv_dbli_sale = (TextView) myView.findViewById(R.id.tv_dbli_sale);
			tv_post_total = (TextView) myView
					.findViewById(R.id.tv_dbli_post_total);
			// Listeners are set once here and work only after initData has put a Product in each
			// button's tag.
			tv_jia.setOnClickListener(clickListener);
			tv_jian.setOnClickListener(clickListener);
			// Adds strike-through to this price text while keeping its other paint flags.
			tv_post_total.getPaint().setFlags(tv_post_total.getPaint().getFlags()
					| Paint.STRIKE_THRU_TEXT_FLAG);

			tv_dbli_post_limit = (TextView) myView

					.findViewById(R.id.tv_dbli_post_limit);
			limit_content = myView
					.findViewById(R.id.limit_content);

		}

		/**
		 * Fills the row and writes back into the product itself: an unchosen product has num reset
		 * to 0, and an empty g_yprice becomes "0".
		 */
		public void initData(Product product) {

			loadImage(product.getImag(), img_logo);
			tv_name.setText(product.getName());
			Double price = product.getPrice();
			tv_total.setText(decimalFormat.format(price));
			/**
			 * num选择的数量
			 */
			if (!product.isChoosed()) {
				// Unchosen rows hide the minus button and count and force num to 0, so num is 0
				// whenever the product is not chosen.
				tv_jian.setVisibility(View.INVISIBLE);
				et_n.setVisibility(View.INVISIBLE);
				et_n.setText("0");
				product.setNum(0);
			} else {
				tv_jian.setVisibility(View.VISIBLE);
				et_n.setVisibility(View.VISIBLE);
				et_n.setText(product.getNum() + "");
			}
			// Stores "0" back into an empty g_yprice so both parseDouble calls in this method read
			// a number.
			if(StringUtils.isEmpty(product.g_yprice))
			{
				product.g_yprice="0";
			}
	   tv_post_total .setText(decimalFormat. format(Double.parseDouble(product.g_yprice)));
			tv_dbli_sale.setText("月销量 " + product.sales_num);

			// Replaces the product from the row's previous binding, so clicks on a recycled row
			// act on this position.
			img_logo.setTag(R.id.img_dbli_logo, product);
			tv_jia.setTag(product);
			tv_jian.setTag(product);
			// Shows the block only when g_yprice is strictly greater than price, e.g. 20 against
			// 18 shows it and 18 against 18 hides it.
			if((Double.parseDouble(product.g_yprice)) > product.price)
			{
				limit_content. setVisibility(View.VISIBLE);
			}else
			{
				limit_content. setVisibility(View.GONE);
			}
			// The limit label shows only when special_products is 1 and special_num is positive,
			// e.g. 1 and 3 show the fixed prefix followed by 3.
			if(product.special_products==1&&product.special_num>0)
			{
				tv_dbli_post_limit.setText("限购"+product.special_num);
				 tv_dbli_post_limit.setVisibility(View.VISIBLE);
			}else
			{
				tv_dbli_post_limit.setVisibility(View.GONE);
			}
		}

		View.OnClickListener cb_click = new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Product product = (Product) arg0.getTag();
				CheckBox cbox = (CheckBox) arg0;
				if (cbox.isChecked())

					product.setChoosed(true);
				else {
					product.setChoosed(false);
				}

				GourmetMerchantDetailsActivity3.handler
						.sendEmptyMessage(213);
				EventBus.getDefault().post(
						new DetailsListFragment.UpdateListEvent(arg0, img_logo.getDrawable()));
			}
		};

		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Both buttons share this listener; the view id picks the branch and the product
				// comes from the view's tag.
				switch (view.getId()) {
				case R.id.tv_dbli_jian:
					Product jian_product = (Product) view.getTag();

					int n = jian_product.num;
					// A count of 0 is left alone, so num never goes negative and no message is
					// sent. When it drops from 1 to 0, the product is unmarked and the minus
					// button and count are hidden, as initData shows unchosen rows.
					if (n > 0) {
						n = n - 1;
						if (n == 0) {
							jian_product.setChoosed(false);
							tv_jian.setVisibility(View.INVISIBLE);
							et_n.setVisibility(View.INVISIBLE);

						}
						et_n.setText(n + "");
						jian_product.setNum(n);
						// The handler is a static field that may be null, so the message is sent
						// only when it exists.
						if (GourmetMerchantDetailsActivity3.handler != null)
							GourmetMerchantDetailsActivity3.handler
									.sendEmptyMessage(213);
					}

					break;
				case R.id.tv_dbli_jia:
					Product jia_product = (Product) view.getTag();
					// Plus marks the product chosen and adds one, e.g. 2 becomes 3, then shows the
					// minus button and count and posts an UpdateListEvent with the clicked view
					// and the logo's current drawable.
					jia_product.setChoosed(true);
					int j = jia_product.num;
					j = j + 1;
					jia_product.setNum(j);

					et_n.setText(j + "");

					tv_jian.setVisibility(View.VISIBLE);
					et_n.setVisibility(View.VISIBLE);
					EventBus.getDefault().post(
							new DetailsListFragment.UpdateListEvent(view, img_logo.getDrawable()));
					if (jia_product.isChoosed())
						if (GourmetMerchantDetailsActivity3.handler != null)
							GourmetMerchantDetailsActivity3.handler
									.sendEmptyMessage(213);
					break;

				default:
					break;
				}
			}
		};
	}

}
