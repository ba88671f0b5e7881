/*
 * Builds the list rows for FilmTicketInfo items using item_film_ticket. Each row shows the name,
 * phone, new and old prices with a ¥ prefix and the old price struck through. Its image is loaded
 * through ImageUtil from the fixed shop_imgs base URL. Child views are cached in a ViewHolder
 * stored as the row's tag, and the class-level InflateParams suppression covers the null-root
 * inflate.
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
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.model.FilmTicketInfo;
import com.galvitia.nanchuanfacecard.util.ImageUtil;

import java.util.List;

@SuppressLint("InflateParams")
public class FilmTicketAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private FilmTicketInfo goods;
	Context context;
	public List<FilmTicketInfo> list;



	/**
	 * Reassigned on every getView call to the old-price view of the row being bound.
	 */
	TextView before_discount; //原价上的删除线

	/**
	 * Keeps the caller's list by reference; getCount treats a null list as empty.
	 */
	public FilmTicketAdapter(Context context, List<FilmTicketInfo> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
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

	/**
	 * The CutPasteId suppression covers the second lookup of item_film_ticket_tv below, which
	 * returns the same view as holder.old_price.
	 */
	@SuppressLint("CutPasteId")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A null view or a view without a holder tag leads to a fresh inflation.
		if (convertView == null|| convertView.getTag()==null) {
			convertView = inflater.inflate(R.layout.item_film_ticket, null);
			holder = new ViewHolder();

			holder.name = (TextView) convertView
					.findViewById(R.id.item_film_ticket_name);
			holder.phone = (TextView) convertView
					.findViewById(R.id.item_film_ticket_phone2);
			holder.old_price = (TextView) convertView
					.findViewById(R.id.item_film_ticket_tv);
			holder.new_price = (TextView) convertView
					.findViewById(R.id.item_film_ticket_tv2);
			holder.img = (ImageView) convertView
					.findViewById(R.id.item_film_ticket_img);

			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// There is no bounds guard, so position must index into list.
		goods = list.get(position);
		holder.name.setText(goods.getName());
		holder.phone.setText(goods.getPhone());
		holder.new_price.setText("¥" + goods.getNew_price());
		// A null old price shows as "¥null" because of string joining.
		holder.old_price.setText("¥" + goods.getOld_price());
		// 原价上的删除线
		before_discount = (TextView) convertView.findViewById(R.id.item_film_ticket_tv);
		// The strike-through is applied on every bind, so recycled rows keep it.
		before_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		ImageUtil.displayImageUseDefOptions("http://app.example/shop_imgs/"+goods.getImg(), holder.img);
		return convertView;
	}

	class ViewHolder {
		TextView name;
		TextView phone;
		TextView address;
		TextView old_price;
		TextView new_price;
		TextView rebate;
		ImageView img;
	}


}
