/*
 * Renders CommodityType category names in commodity_list_item rows. The name is coloured
 * blue_light when the item is selected and light_gray2 otherwise. Selection is read from each
 * item's own isSelected flag, so moving the highlight means changing the flags and refreshing the
 * adapter. Views are recycled through a ViewHolder kept as the row tag.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.base.CommodityType;

import java.util.List;

/**
 * 列表物品
 */
public class CommodityAdapter extends BaseAdapter {
    public List<CommodityType> list;
    Context context;
    private CommodityType comtype;
    private LayoutInflater inflater;

    public CommodityAdapter(Context ctx, List<CommodityType> list, int curr) {
        this.list = list;
        context = ctx;
        inflater = LayoutInflater.from(context);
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
        // Inflation happens only when no view or holder tag exists, which guarantees the cast
        // below finds a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.commodity_list_item, null);
            ViewHolder holder = new ViewHolder();
            holder.bg = (LinearLayout) convertView.findViewById(R.id.ll_cli_bg);
            holder.name = (TextView) convertView.findViewById(R.id.tv_cli_name);

            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        comtype = list.get(position);
        holder.name.setText(comtype.getG_t_name());

        // Both branches set the text colour because a recycled row keeps the previous row's
        // colour. The background is gray_item in both cases, so only the text colour marks
        // selection.
        if (comtype.isSelected()) {
            holder.name.setTextColor(context.getResources().getColor(R.color.blue_light));
            holder.bg.setBackgroundColor(context.getResources().getColor(R.color.gray_item));
        } else {
            holder.name.setTextColor(context.getResources().getColor(R.color.light_gray2));
            holder.bg.setBackgroundColor(context.getResources().getColor(R.color.gray_item));
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout bg;
        TextView name;
    }
}
