/*
 * Builds the list cells for Product items using delicious_food_list_item, each showing a name and
 * an image loaded from the fixed gift_imgs base URL through ImageUtil. When a cell is inflated,
 * the image's height is set to the width given to the constructor. Cells are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.util.ImageUtil;

import java.util.List;

public class DeliciousFoodAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Product product;
	Context context;
	int mitemWidth;
	public List<Product> list;
	Intent intent;

	/**
	 * mitemWidth is used directly as a LayoutParams height, so it is in pixels and stays fixed for
	 * the adapter's life.
	 */
	public DeliciousFoodAdapter(Context context, List<Product> list,
			int mitemWidth) {
		this.list = list;
		this.context = context;
		this.mitemWidth = mitemWidth;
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
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.delicious_food_list_item,
					null);
			holder = new ViewHolder();
			holder.product_logo = (ImageView) convertView
					.findViewById(R.id.img_dfli_logo);
			holder.product_name = (TextView) convertView
					.findViewById(R.id.tv_dfli_name);
			// The cast needs the logo's parent to be a LinearLayout, or it throws
			// ClassCastException. Sizing happens only at inflation, and recycled cells keep the
			// height.
			LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.product_logo
					.getLayoutParams(); // 取图片当前的布局参数
			linearParams.height = mitemWidth;// 图片高度设为条目宽度
			holder.product_logo.setLayoutParams(linearParams);
			convertView.setTag(holder);
		}else {
			  holder = (ViewHolder) convertView.getTag();
		}
		// There is no bounds guard here, so position must be a valid index into list.
		product = list.get(position);
		holder.product_name.setText(product.getName());
		// getImag() is appended straight to the base path, so it must be a relative file name.
		ImageUtil.displayImageUseDefOptions("http://app.example/gift_imgs/"+product.getImag(),
				holder.product_logo);
		return convertView;
	}

	class ViewHolder {
		ImageView product_logo;
		TextView product_name;
	}


}
