/*
 * Builds the list rows for Product items in an order detail using dish_books_list_item2. Each row
 * shows an image from the fixed gift_imgs base URL, the name, the quantity followed by "份", and
 * the price run through BigNumber.mulByTwoBit and wrapped in "¥" and "元". Child views are cached
 * in a ViewHolder stored as the row's tag.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.util.BigNumber;
import com.galvitia.nanchuanfacecard.util.ImageUtil;

import java.util.List;

public class GourmetBuyDetailsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Product product;
	Context context;
	public List<Product> list;

	/**
	 * Keeps the caller's list by reference; a null list gives zero rows in getCount.
	 */
	public GourmetBuyDetailsAdapter(Context context, List<Product> list) {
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// Only a missing view or a missing holder tag leads to a new inflation, so tagged views
		// are reused.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(
					R.layout.dish_books_list_item2, null);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView
					.findViewById(R.id.img_dbli2_logo);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_dbli2_name);
			holder.tv_num = (TextView) convertView
					.findViewById(R.id.tv_dbli2_n);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_dbli2_total);
			convertView.setTag(holder);
		}else {
			  holder = (ViewHolder) convertView.getTag();
		}
		// There is no bounds guard, so position must be a valid index.
		product = list.get(position);
		ImageUtil.displayImageUseDefOptions("http://app.example/gift_imgs/"+product.getImag(), holder.logo);
		holder.tv_name.setText(product.getName());
		// The quantity is joined as given, e.g. 3 shows as "3份".
		holder.tv_num.setText(product.getNum() + "份");
		// getPrice() must not be null, since doubleValue() is called on it before the value and
		// 1.0 go to BigNumber.mulByTwoBit.
		holder.tv_price.setText("¥"+BigNumber.mulByTwoBit(product.getPrice().doubleValue(),1.0)+ "元");
		return convertView;
	}

	/**
	 * Caches the four child views of one row.
	 */
	class ViewHolder {
		ImageView logo;
		TextView tv_name;
		TextView tv_price;
		TextView tv_num;
	}
}
