/*
 * Fills grid cells with a product name, an original price, a discounted price and a picture, and
 * hides the original price and its marker image when there is no discount. getView inflates a cell
 * once and caches its views in a ViewHolder on the cell's tag. It sizes the picture to the width
 * given at construction. The picture URL is the item's image name appended to a fixed gift image
 * path, and loading is handed to ImageUtil.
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
import com.galvitia.nanchuanfacecard.model.HomePagerGridview1;
import com.galvitia.nanchuanfacecard.util.ImageUtil;

import java.util.List;

public class PhotoWallAdapter1 extends BaseAdapter{
	Context context;
	List<HomePagerGridview1> list;
	private LayoutInflater inflater;
	int mitemWidth;
	ImageView homepager_before_img;
	TextView before_discount;
	HomePagerGridview1 gridview1_info;
	ViewHolder holder;
	public PhotoWallAdapter1(Context context,List<HomePagerGridview1> list, int mitemWidth){
		this.list =list;  
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.mitemWidth = mitemWidth;
	}
	
	@Override
	public int getCount() {
		// The list must be non-null; a null list throws here.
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
		HomePagerGridview1 gridview1_info = list.get(position);
		if(convertView == null){
			 holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.photo_layout, null);
			holder.goods_name = (TextView) convertView.findViewById(R.id.homepager_good_name);
			holder.before_price = (TextView) convertView.findViewById(R.id.homepager_before_discount);
			holder.after_price = (TextView) convertView.findViewById(R.id.homepager_after_discount);
			holder.goods_img = (ImageView) convertView.findViewById(R.id.homepager_photo);
			// The cast requires the picture's parent in the layout to be a RelativeLayout; setting
			// the height to mitemWidth makes the picture as tall as the given width.
			RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.goods_img.getLayoutParams(); 
			linearParams.height = mitemWidth;
			holder.goods_img.setLayoutParams(linearParams);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag(); 
		}
		
		holder.goods_name.setText(gridview1_info.getGood_name());
		holder.before_price.setText(gridview1_info.getBefore_price());
		holder.after_price.setText(gridview1_info.getAfter_price());
		ImageUtil.displayImageUseDefOptions("http://img.example/gift_imgs/" + gridview1_info.getImage()
				, holder.goods_img);
		homepager_before_img = (ImageView) convertView
				.findViewById(R.id.homepager_before_img);
		before_discount = (TextView) convertView
				.findViewById(R.id.homepager_before_discount);
		// setFlags replaces the paint's whole flag set, so strike-through becomes its only flag.
		before_discount
				.getPaint()
				.setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
		// Prices are parsed as decimals, and a null or non-numeric price throws. For example, a
		// before price of "12.5" and an after price of "10" keep the original price visible, while
		// "10" and "10" hide it.
		double before = Double.valueOf(gridview1_info
				.getBefore_price());
		double after = Double.valueOf(gridview1_info
				.getAfter_price());
		// Hide the original price when there is no real discount
		if (before <= after) {
			before_discount.setVisibility(View.GONE);
			homepager_before_img.setVisibility(View.GONE);
		} else {
			// Both branches set visibility, because a recycled cell would otherwise keep the
			// hidden state left by the item it showed last.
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
