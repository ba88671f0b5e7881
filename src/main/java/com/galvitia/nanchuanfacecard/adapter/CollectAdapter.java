/*
 * Binds Product entries to dc_collect_list_item rows, showing a logo, name, b_phone and b_address.
 * The logo is loaded through BaseActivity.loadImage, and each row's views are cached in a
 * ViewHolder stored as the view tag. addData grows the backing list, but the shown list only
 * changes after the caller notifies the adapter.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.base.Product;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 列表物品
 */
public class CollectAdapter extends BaseAdapter {
    DecimalFormat decimalFormat = new DecimalFormat("#.##");

    Context context;
    public List<Product> list;
    private Product product;
    private LayoutInflater inflater;

    public CollectAdapter(Context ctx, List<Product> list) {
        this.list = list;
        context = ctx;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends into the very list object passed to the constructor, so the caller's list grows too;
     * the adapter does not call notifyDataSetChanged itself.
     */
    public void addData(List<Product> list) {
        this.list.addAll(list);
    }

    public int getCount() {
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated when there is no view or no holder tag, so the getTag cast below
        // always yields a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.dc_collect_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.logo = (ImageView) convertView.findViewById(R.id.img_dcli_logo);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_dcli_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_dcli_phone);
            holder.tv_address = (TextView) convertView.findViewById(R.id.tv_dcli_address);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        // With an empty list the row is returned with its views left as they were, without binding
        // any product.
        if (list.size() < position || list.size() == 0)
            return convertView;
        product = list.get(position);
        BaseActivity.loadImage(holder.logo, product.getImag());
        holder.tv_name.setText(product.getName());
        holder.tv_phone.setText(product.b_phone);
        holder.tv_address.setText(product.b_address);

        return convertView;
    }

    class ViewHolder {
        ImageView logo;
        TextView tv_name;
        TextView tv_phone;
        TextView tv_address;
    }
}
