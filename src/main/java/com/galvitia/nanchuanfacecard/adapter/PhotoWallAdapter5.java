/*
 * Fills grid cells with a product name, original and discounted prices and a picture taken from a
 * fixed gift image path plus the item's image name. The original price and its marker image are
 * hidden when there is no discount. Cells are inflated once, their views are cached in a
 * ViewHolder on the tag, and the picture height is set to the width given at construction.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.model.HomePagerGridview5;
import com.galvitia.nanchuanfacecard.util.ImageUtil;

import java.util.List;

public class PhotoWallAdapter5 extends BaseAdapter {
	Context context;
	List<HomePagerGridview5> list;
	private LayoutInflater inflater;
	int mitemWidth;
	ImageView homepager_before_img;
	TextView before_discount;
	HomePagerGridview5 gridview5_info;
	ViewHolder holder;

	public PhotoWallAdapter5(Context context, List<HomePagerGridview5> list,
			int mitemWidth) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mitemWidth = mitemWidth;
	}

	@Override
	public int getCount() {
		// The list must be non-null; size is called on it directly.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint({ "InflateParams", "CutPasteId" })
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomePagerGridview5 gridview5_info = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_layout, null);
			holder.goods_name = (TextView) convertView
					.findViewById(R.id.homepager_good_name);
			holder.before_price = (TextView) convertView
					.findViewById(R.id.homepager_before_discount);
			holder.after_price = (TextView) convertView
					.findViewById(R.id.homepager_after_discount);
			holder.goods_img = (ImageView) convertView
					.findViewById(R.id.homepager_photo);
			// The cast relies on the picture's parent being a RelativeLayout; the height becomes
			// mitemWidth, matching the picture's height to the given width.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.goods_img
					.getLayoutParams();
			linearParams.height = mitemWidth;
			holder.goods_img.setLayoutParams(linearParams);
			convertView.setTag(holder);
		}

		// The holder is read back from the tag on both paths; a freshly inflated cell was just
		// tagged, so it yields the holder created above.
		holder = (ViewHolder) convertView.getTag();

		holder.goods_name.setText(gridview5_info.getGood_name());
		holder.before_price.setText(gridview5_info.getBefore_price());
		holder.after_price.setText(gridview5_info.getAfter_price());
		ImageUtil.displayImageUseDefOptions(
				"http://img.example/gift_imgs/"
						+ gridview5_info.getImage(),
				holder.goods_img);
		homepager_before_img = (ImageView) convertView
				.findViewById(R.id.homepager_before_img);
		before_discount = (TextView) convertView
				.findViewById(R.id.homepager_before_discount);
		// setFlags replaces the whole flag set, so strike-through is the only flag left on this
		// paint.
		before_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// Both prices are parsed as decimals, and null or non-numeric text throws. For example, a
		// before price of "20" and an after price of "15" show the original price, while "15" and
		// "18" hide it.
		double before = Double.valueOf(gridview5_info.getBefore_price());
		double after = Double.valueOf(gridview5_info.getAfter_price());
		// Hide the original price when there is no real discount
		if (before <= after) {
			before_discount.setVisibility(View.GONE);
			homepager_before_img.setVisibility(View.GONE);
		} else {
			// Visibility is set on both branches because a recycled cell would otherwise keep the
			// state left by its previous item.
			before_discount.setVisibility(View.VISIBLE);
			homepager_before_img.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	class ViewHolder {
		TextView goods_name;
		TextView before_price;
		TextView after_price;
		ImageView goods_img;
	}

}
