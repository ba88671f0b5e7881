/*
 * Builds the list rows for a list of CouponBean objects. Each new row inflates coupon_item once
 * and stores its child views in a ViewHolder set as the view's tag, so recycled rows skip the
 * lookups. getView fills in the coupon name from the static type map, the validity range, the
 * minimum-spend label, the amount and an optional shared-discount label. It shows the time-limit
 * and shop-limit lines only when they have values, and it shows the divider and lower area if
 * either line is shown. addData appends to the same list the adapter reads.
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
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.model.CouponBean;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class CouponChoiceAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private CouponBean product;
	Context context;
	public List<CouponBean> list;
	DecimalFormat decimalFormat = new DecimalFormat("#.##");
	/**
	 * Static map from a coupon type code to the text shown as the coupon name, shared by every
	 * instance and filled once by the static block. A type with no entry makes get return null,
	 * which TextView.setText shows as empty text.
	 */
	public static HashMap<String, String> data = new HashMap<String, String>();
	
	static {
		// Type "1" is the only code given a name.
		data.put("1","全场通用") ;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show up once the adapter
	 * is told to redraw.
	 */
	public CouponChoiceAdapter(Context context, List<CouponBean> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);

	}
	
	/**
	 * Requires a non-null, modifiable list from the constructor. It does not call
	 * notifyDataSetChanged, so the rows only refresh when the caller asks for it.
	 */
	public void addData(List<CouponBean> list) {
		this.list.addAll(list);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes when items are inserted before it.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A recycled view without a ViewHolder tag is treated like no view at all and is inflated
		// again, which avoids a bad cast below.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.coupon_item, null);
			holder = new ViewHolder();
			holder.coupon_item_name = (TextView) convertView
					.findViewById(R.id.coupon_item_name);
			holder.coupon_item_time = (TextView) convertView
					.findViewById(R.id.coupon_item_time);
			holder.coupon_item_action = (TextView) convertView
					.findViewById(R.id.coupon_item_action);
			holder.coupon_item_moeny = (TextView) convertView
					.findViewById(R.id.coupon_item_moeny);
			holder.coupon_item_limit_type = (TextView) convertView
					.findViewById(R.id.coupon_item_limit_type);
			holder.coupon_item_limit_time = (TextView) convertView
					.findViewById(R.id.coupon_item_limit_time);
			holder.coupon_item_event = (TextView) convertView
					.findViewById(R.id.coupon_item_event);
			holder.coupon_item_check = (ImageView) convertView
					.findViewById(R.id.coupon_item_check);
			holder.coupon_line = (ImageView) convertView.findViewById(R.id.coupon_line);
			holder.coupon_btn = (ImageView) convertView.findViewById(R.id.coupon_use_btn);
			holder.coupon_down =  convertView.findViewById(R.id.coupon_down);
			// Storing the holder as the tag lets later calls with this view reuse the cached
			// children.
			convertView.setTag(holder);
		}else {
			  holder = (ViewHolder) convertView.getTag();
		}
		// When this check fails, the view is returned unchanged and still shows whatever it was
		// last bound to.
		if (list.size() >= position && list.size()!= 0) {
			// The product field is overwritten on every call and only holds the coupon most
			// recently bound.
			product = list.get(position); 
			holder.coupon_item_name.setText(data.get(product.getType()));
			holder.coupon_item_time.setText(product.valid_period1+ " 至 "
					+ product.valid_period2);
			holder.coupon_item_action.setText("满" + product.full_amount + "元可用");
			
			// A null limit field turns into the text "null" here, which makes the string longer
			// than 3.
			String time = product.time_limit1 + " - " + product.time_limit2;
			
			if ("1".equals(product.while_enjoying)) {
				holder.coupon_item_event.setText("满减同享") ;
			}else {
				holder.coupon_item_event.setText("") ;
			}
			
			// flag ends up true if either restriction line below is made visible, and it controls
			// the divider and lower area.
			boolean flag = false;
			// only the " - " separator means no time limit
			if (time.length() == 3) {
				holder.coupon_item_limit_time.setText("限时段：不限");
				holder.coupon_item_limit_time.setVisibility(View.GONE);
				
			}else {
				// Any non-empty part makes the string longer than 3, e.g. "08:00" and "" give
				// "08:00 - " (length 8), so the line is shown.
				holder.coupon_item_limit_time.setText("限时段：" + time);
				holder.coupon_item_limit_time.setVisibility(View.VISIBLE);
				flag = true ;
			}
			
			// TextUtils.isEmpty treats both null and "" as no shop restriction.
			if (TextUtils.isEmpty(product.stint_shop)) {
				holder.coupon_item_limit_type.setText("限商家：不限");
				holder.coupon_item_limit_type.setVisibility(View.GONE);
			}else {
				holder.coupon_item_limit_type.setText("限商家："+product.stint_shop);
				holder.coupon_item_limit_type.setVisibility(View.VISIBLE);
				flag=true ;
			}
			// Both visibilities are set on every bind, so a recycled row never keeps the divider
			// state of the coupon it showed before.
			if (flag) {
				holder.coupon_line.setVisibility(View.VISIBLE);
				holder.coupon_down.setVisibility(View.VISIBLE);
			}else {
				holder.coupon_line.setVisibility(View.GONE);
				holder.coupon_down.setVisibility(View.GONE);
			}
			holder.coupon_item_moeny.setText(product.money);
		}
		return convertView;
	}

	/**
	 * Holds one row's child views so that getView can rebind without calling findViewById.
	 */
	class ViewHolder {
		TextView coupon_item_name;
		TextView coupon_item_time;
		TextView coupon_item_action;
		TextView coupon_item_moeny;
		TextView coupon_item_limit_type;
		TextView coupon_item_limit_time;
		TextView coupon_item_event;
		ImageView coupon_item_check;
		ImageView coupon_line;
		ImageView coupon_btn;
		View coupon_down;

	}
	
	
}
