/*
 * Fills grid cells with a product name, original and discounted prices and a picture built from a
 * fixed shop image path plus the item's image name. Each cell is inflated once, with its views
 * kept in a ViewHolder on the tag, and the picture height is set to the width passed in. The
 * original price is drawn struck through, and no code here changes its visibility or that of the
 * marker image.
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
import com.galvitia.nanchuanfacecard.model.HomePagerGridview4;
import com.galvitia.nanchuanfacecard.util.ImageUtil;

import java.util.List;

public class PhotoWallAdapter4 extends BaseAdapter {
	Context context;
	List<HomePagerGridview4> list;
	private LayoutInflater inflater;
	int mitemWidth;
	ImageView homepager_before_img;
	TextView before_discount;
	HomePagerGridview4 gridview3_info;
	ViewHolder holder;

	public PhotoWallAdapter4(Context context, List<HomePagerGridview4> list,
			int mitemWidth) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mitemWidth = mitemWidth;
	}

	@Override
	public int getCount() {
		// A null list throws here, because size is called without a check.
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
		// The item is read before the view is built, so an out-of-range position throws before
		// anything is inflated.
		HomePagerGridview4 gridview4_info = list.get(position);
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
			// The picture's parent must be a RelativeLayout for this cast; the height set to
			// mitemWidth makes the picture's height equal the given width.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.goods_img
					.getLayoutParams();
			linearParams.height = mitemWidth;
			holder.goods_img.setLayoutParams(linearParams);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.goods_name.setText(gridview4_info.getGood_name());
		holder.before_price.setText(gridview4_info.getBefore_price());
		holder.after_price.setText(gridview4_info.getAfter_price());
		ImageUtil.displayImageUseDefOptions(
				"http://img.example/shop_imgs/"
						+ gridview4_info.getImage(),
				holder.goods_img);
		homepager_before_img = (ImageView) convertView
				.findViewById(R.id.homepager_before_img);
		before_discount = (TextView) convertView
				.findViewById(R.id.homepager_before_discount);
		// setFlags overwrites the paint's flag set, leaving only strike-through on it.
		before_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		return convertView;
	}

	class ViewHolder {
		TextView goods_name;
		TextView before_price;
		TextView after_price;
		ImageView goods_img;
	}

}
