/*
 * Fills grid cells with a product name, original and discounted prices and a picture, and hides
 * the original price and its marker image when the item has no discount. Each cell is inflated
 * once, with its views cached in a ViewHolder on the tag and the picture height set to the width
 * passed to the constructor. Pictures are loaded through ImageUtil from a fixed gift image path
 * followed by the item's image name.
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
import com.galvitia.nanchuanfacecard.model.HomePagerGridview2;
import com.galvitia.nanchuanfacecard.util.ImageUtil;

import java.util.List;

public class PhotoWallAdapter2 extends BaseAdapter{
	Context context;
	List<HomePagerGridview2> list;
	private LayoutInflater inflater;
	int mitemWidth;
	ImageView homepager_before_img;
	TextView before_discount;
	HomePagerGridview2 gridview2_info;
	ViewHolder holder;
	public PhotoWallAdapter2(Context context,List<HomePagerGridview2> list, int mitemWidth){
		this.list =list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mitemWidth = mitemWidth;
	}
	
	@Override
	public int getCount() {
		// A null list throws here, since size is called without a check.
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
		HomePagerGridview2 gridview2_info = list.get(position);
		if(convertView == null){
			 holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_layout, null);
			holder.goods_name = (TextView) convertView.findViewById(R.id.homepager_good_name);
			holder.before_price = (TextView) convertView.findViewById(R.id.homepager_before_discount);
			holder.after_price = (TextView) convertView.findViewById(R.id.homepager_after_discount);
			holder.goods_img = (ImageView) convertView.findViewById(R.id.homepager_photo);
			// This cast works only while the picture's parent in the layout is a RelativeLayout;
			// the height set to mitemWidth makes the picture's height match the given width.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.goods_img.getLayoutParams(); 
			linearParams.height = mitemWidth;
			holder.goods_img.setLayoutParams(linearParams);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.goods_name.setText(gridview2_info.getGood_name());
		holder.before_price.setText(gridview2_info.getBefore_price());
		holder.after_price.setText(gridview2_info.getAfter_price());
		ImageUtil.displayImageUseDefOptions("http://img.example/gift_imgs/" + gridview2_info.getImage(), holder.goods_img);
		homepager_before_img = (ImageView) convertView
				.findViewById(R.id.homepager_before_img);
		before_discount = (TextView) convertView
				.findViewById(R.id.homepager_before_discount);
		// setFlags overwrites every existing paint flag, leaving strike-through as the only one.
		before_discount
				.getPaint()
				.setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
		// Both prices are parsed with Double.valueOf, which throws on null or non-numeric text.
		// For example, a before price of "8" and an after price of "6.5" show the struck-through
		// price, while "6.5" and "6.5" hide it.
		double before = Double.valueOf(gridview2_info
				.getBefore_price());
		double after = Double.valueOf(gridview2_info
				.getAfter_price());
		// Hide the original price when there is no real discount
		if (before <= after) {
			before_discount.setVisibility(View.GONE);
			homepager_before_img.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because recycled cells keep whatever visibility
			// the previous item left.
			before_discount.setVisibility(View.VISIBLE);
			homepager_before_img.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	class ViewHolder{
		TextView goods_name;
		TextView before_price;
		TextView after_price;
		ImageView goods_img;
	}

}
