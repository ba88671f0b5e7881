/*
 * Builds the list rows for Product shops using the dc_list_item layout, with the same tag-cached
 * ViewHolder recycling. Each row gets a logo from BaseActivity.loadImage, a closed badge, a
 * distance in metres or kilometres, the delivery time, the name, the monthly sales, the starting
 * price and freight, the rating as stars and as a number, and up to two campaign lines. addData
 * appends to the list the adapter reads, and the caller must then refresh the view.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.base.Product;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class DcListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Product product;
	Context context;
	public List<Product> list;
	DecimalFormat decimalFormat = new DecimalFormat("#.##");


	/**
	 * Keeps the caller's list by reference rather than copying it.
	 */
	public DcListAdapter(Context context, List<Product> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}
	
	/**
	 * Needs a non-null, modifiable list, and does not notify the view of the change.
	 */
	public void addData(List<Product> list) {
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.dc_list_item, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.img_dcli_logo);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_dcli_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_dcli_phone);
			holder.dc_list_distance = (TextView) convertView.findViewById(R.id.dc_list_distance);
			holder.dc_list_delivery_time = (TextView) convertView.findViewById(R.id.dc_list_delivery_time);
			holder.favorable_campaign_info = (TextView) convertView.findViewById(R.id.favorable_campaign_info);
			holder.favorable_campaign_info_first = (TextView) convertView.findViewById(R.id.favorable_campaign_info_first);
			holder.favorable_content=convertView.findViewById(R.id.favorable_content);
			holder.tv_dcli_open_state = (TextView) convertView
					.findViewById(R.id.tv_dcli_open_state);
			holder.tv_dcli_open_subscribe = (TextView) convertView
					.findViewById(R.id.tv_dcli_open_subscribe);
			holder.rc_rate = (RatingBar) convertView.findViewById(R.id.rc_rate);
			// Disabled once at inflation, so the rating bar only displays the value and ignores
			// touches.
			holder.rc_rate.setEnabled(false);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_dcli_address);
			holder.tv_dcli_code = (TextView) convertView.findViewById(R.id.tv_dcli_code);
			convertView.setTag(holder);
		}else {
			  holder = (ViewHolder) convertView.getTag();
		}
		// If this check fails, the recycled view is returned still showing its earlier shop.
		if (list.size() >= position && list.size()!= 0) {
			product = list.get(position); 
			
			BaseActivity.loadImage(holder.logo, product.getImag());
			// A shop_isopen of 0 shows tv_dcli_open_state, and any other value hides it.
			if (product.shop_isopen == 0) {
				holder.tv_dcli_open_state.setVisibility(View.VISIBLE);
			}else {
				holder.tv_dcli_open_state.setVisibility(View.GONE);
			}
			// These two are reset on every bind, whatever the product, so recycled rows don't
			// carry over the old state.
			holder.tv_dcli_open_state.setSelected(false);
			holder.tv_dcli_open_subscribe.setVisibility(View.GONE);
			
			// The metre form is the default and stays in place whenever the kilometre branch is
			// not taken.
			String dis = product.distance + "m" ;
			try {
				// Only whole numbers above 1000 switch to km: "1500" becomes 1.5 after dividing by
				// 1000, and "#.##" prints "1.5km"; "1000" stays "1000m". Dividing by 1000 always
				// terminates, so BigDecimal.divide with no scale does not throw.
				if (Integer.parseInt(product.distance) > 1000) {
					dis = decimalFormat.format(new BigDecimal(product.distance).divide(BigDecimal.valueOf(1000))) + "km";
				}
			} catch (Exception e) {
			}
			holder.dc_list_distance.setText(dis);
			holder.dc_list_delivery_time.setText(product.delivery_time + "分钟");
			
			holder.tv_name.setText(product.getName());
			holder.tv_phone.setText("月售"+ product.sales_num + "单");
			holder.tv_address.setText("起送 ¥" + product.starting_price + " | 配送 ¥" + product.freight);
			holder.rc_rate.setRating(product.express_rating);
			// The same express_rating is both the star value and the plain text next to it.
			holder.tv_dcli_code.setText(product.express_rating + "");
			// The whole campaign container is hidden only when both texts are empty. Otherwise
			// each line inside is shown only if its own text is not empty.
			if(TextUtils.isEmpty(product.campaign_info) && TextUtils.isEmpty(product.campaign_info_first)){
				holder.favorable_content.setVisibility(View.GONE);
			}else{
				holder.favorable_content.setVisibility(View.VISIBLE);
				if(TextUtils.isEmpty(product.campaign_info)){
					holder.favorable_campaign_info.setVisibility(View.GONE);
				}else{
					holder.favorable_campaign_info.setText(product.campaign_info);
					holder.favorable_campaign_info.setVisibility(View.VISIBLE);
				}
				//首单立减
				if(TextUtils.isEmpty(product.campaign_info_first)){
					holder.favorable_campaign_info_first.setVisibility(View.GONE);;
				}else{
					holder.favorable_campaign_info_first.setVisibility(View.VISIBLE);;
					holder.favorable_campaign_info_first.setText(product.campaign_info_first);
				}
			}
		}
		return convertView;
	}

	/**
	 * Holds one row's cached child views; a new one is made only when a row is inflated.
	 */
	class ViewHolder {
		ImageView logo;
		TextView tv_name;
		TextView tv_phone;
		TextView tv_address;
		RatingBar rc_rate;
		TextView dc_list_distance;
		TextView dc_list_delivery_time;
		TextView favorable_campaign_info;
		TextView favorable_campaign_info_first;//首单立减
		View favorable_content;//优惠内容
		TextView tv_dcli_open_state;
		TextView tv_dcli_open_subscribe;
		TextView tv_dcli_code;

	}
}
