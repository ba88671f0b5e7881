/*
 * Binds a list of order records to list rows, reusing row views through a ViewHolder kept in each
 * row's tag. getView fills in the time, price, count, shop name and shop logo, then picks the
 * status label and colour from one of two static code-to-label tables. Each row's repeat-order
 * button carries its record as a tag. One shared click listener reads that tag to open the
 * pre-order screen with the order's id and type.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.activity.NPreOrderActivity;
import com.galvitia.nanchuanfacecard.model.MyIndentInfo;
import com.galvitia.nanchuanfacecard.util.ImageUtil;

import java.util.HashMap;
import java.util.List;

public class MyIndentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	public List<MyIndentInfo> list;
	private MyIndentInfo goods;
	/**
	 * Maps payment status codes "0" to "8" to display labels; any code outside these keys gives
	 * null from get.
	 */
	public static final HashMap<String, String> maps = new HashMap<String, String>();
	/**
	 * Maps complaint status codes "0" to "3" to display labels, and is used only when a complaint
	 * code is set and is not "0".
	 */
	public static final HashMap<String, String> ts_state = new HashMap<String, String>();
	static{
		maps.put("0", "已取消");
		maps.put("1", "未付款");
		maps.put("2", "已付款");
		maps.put("3", "已接单");
		maps.put("4", "配送中");
		maps.put("5", "已完成");
		maps.put("6", "待取货");
		maps.put("7", "申请退款");
		maps.put("8", "退款完成");
	}
	
	static{
		ts_state.put("0", "无投诉");
		ts_state.put("1", "已申请处理");
		ts_state.put("2", "处理中");
		ts_state.put("3", "处理完成");
	}
	
	public MyIndentAdapter(Context context, List<MyIndentInfo> list) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so an item's id changes when rows are inserted or
		// removed before it.
		return position;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row is reused only if it carries a holder in its tag; otherwise a fresh row
		// is inflated and its child views are looked up once.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_my_indent, null);

			holder = new ViewHolder();

			holder.goods_price = (TextView) convertView
					.findViewById(R.id.myindent_goods_price2);
			holder.count = (TextView) convertView
					.findViewById(R.id.myindent_goods_count2);
			holder.indent_shop_name = (TextView) convertView
					.findViewById(R.id.my_indent_shop_name);
			holder.time = (TextView) convertView
					.findViewById(R.id.myindent_time2);
			holder.once_more = (TextView) convertView.findViewById(R.id.once_more);
			// The same listener instance is attached to every row, and it tells rows apart only by
			// the tag set on the button at bind time.
			holder.once_more.setOnClickListener(clickListener);
			holder.myindent_gotopay = (TextView) convertView
					.findViewById(R.id.myindent_gotopay);
			holder.my_indent_shop_icon = (ImageView) convertView
					.findViewById(R.id.my_indent_shop_icon);

			convertView.setTag(holder);
		}

		// Guards against a position past the end of the list; in that case the row keeps whatever
		// a recycled view last showed.
		if (list.size() > position) {
			goods = list.get(position);
			holder.time.setText(goods.getTime());
			holder.goods_price.setText(goods.getGoods_price());
			holder.count.setText(goods.getNum());
			holder.indent_shop_name.setText(goods.getShopName());
			holder.myindent_gotopay.setText(goods.getPay_status());
			// Stores this row's record on the button so the shared listener can read its id and
			// order type when it is clicked.
			holder.once_more.setTag(goods);
			String url = goods.getShop_logo();
			// Logos given as bare file names get the fixed image host path prepended, while values
			// already starting with http pass through unchanged; a null logo throws here.
			if(!url.startsWith("http")){
				url = "http://img.example/gift_imgs/" + url;
			}
			ImageUtil.displayImageUseDefOptions(url, holder.my_indent_shop_icon);
			// A pending complaint status takes precedence over the payment status
			if(TextUtils.isEmpty(goods.getTs_status()) || "0".equals(goods.getTs_status())){
				// Unpaid orders, code "1", are shown in red and every other payment code in grey;
				// for example pay_status "5" shows its table label in grey.
				if("1".equals(goods.getPay_status())){
					holder.myindent_gotopay.setTextColor(Color.parseColor("#FF0000"));
					holder.myindent_gotopay.setText(maps.get(goods.getPay_status()));
				} else if(!"1".equals(goods.getPay_status())){
					holder.myindent_gotopay.setText(maps.get(goods.getPay_status()));
					holder.myindent_gotopay.setTextColor(Color.parseColor("#878787"));
				}
			}else{
				// A complaint code with no entry in the table, such as "9", yields null from get.
				holder.myindent_gotopay.setText(ts_state.get(goods.getTs_status()));
				holder.myindent_gotopay.setTextColor(Color.parseColor("#878787"));
			}
		}

		return convertView;
	}

	class ViewHolder {
		TextView time;
		TextView goods_price;
		TextView count;
		TextView indent_shop_name;
		TextView once_more;
		TextView myindent_gotopay;
		ImageView my_indent_shop_icon;
	}
	
	OnClickListener clickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The tag is the record stored during getView, so this cast depends on the row having
			// been bound before it can be clicked.
			MyIndentInfo indentInfo = (MyIndentInfo) v.getTag();
			intent.putExtra("oid", indentInfo.getId());
			intent.putExtra("order_type", indentInfo.getOrdertype());
			// The screen is started from the inflater's context, which is the context passed to
			// the constructor.
			intent.setClass(inflater.getContext(), NPreOrderActivity.class);
			inflater.getContext().startActivity(intent);
		}
	};

}
