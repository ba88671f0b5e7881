/*
 * Builds the list rows for EntertainmentInfo items using item_entertainment. Each row shows the
 * name, phone, new and old prices with a ¥ prefix and the old price struck through. Its image is
 * loaded through ImageUtil from the fixed shop_imgs base URL. Child views are cached in a
 * ViewHolder stored as the row's tag.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.model.EntertainmentInfo;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class EntertainmentAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private EntertainmentInfo goods;
	Context context;
	public List<EntertainmentInfo> list;
	/**
	 * Holds the Universal Image Loader's process-wide singleton, fetched in the constructor.
	 */
	ImageLoader imageLoader;
	
	/**
	 * Caches in memory and on disk, and decodes as RGB_565, which uses 2 bytes per pixel instead
	 * of 4 and has no alpha.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	/**
	 * Points to the old-price view of whichever row was bound last, since getView reassigns it on
	 * every call.
	 */
	TextView before_discount; //原价上的删除线
	
	public EntertainmentAdapter(Context context, List<EntertainmentInfo> list) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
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
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null|| convertView.getTag()==null) {
            convertView = inflater.inflate(R.layout.item_entertainment, null);
            holder = new ViewHolder();
           
            holder.name = (TextView) convertView
					.findViewById(R.id.item_entertainment_name);
            holder.phone = (TextView) convertView
					.findViewById(R.id.item_entertainment_phone2);
            holder.old_price = (TextView) convertView
					.findViewById(R.id.item_entertainment_tv);
            holder.new_price = (TextView) convertView
					.findViewById(R.id.item_entertainment_tv2);
            holder.img = (ImageView) convertView
					.findViewById(R.id.item_entertainment_img);
            
			convertView.setTag(holder);
		}else {
			  holder = (ViewHolder) convertView.getTag();
		}
		// There is no bounds guard, so position must index into list.
		goods = list.get(position); 
		holder.name.setText(goods.getName());
		holder.phone.setText(goods.getPhone());
		// Prices are joined as given, e.g. a new price of "39.9" shows as "¥39.9".
		holder.new_price.setText("¥" + goods.getNew_price());
		holder.old_price.setText("¥" + goods.getOld_price());
		// 原价上的删除线
		before_discount = (TextView) convertView.findViewById(R.id.item_entertainment_tv);
		before_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		ImageUtil.displayImageUseDefOptions("http://app.example/shop_imgs/"+goods.getImg(), holder.img);
		return convertView;
	}

	/**
	 * Holds one row's child views; only the fields assigned in getView are filled.
	 */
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
