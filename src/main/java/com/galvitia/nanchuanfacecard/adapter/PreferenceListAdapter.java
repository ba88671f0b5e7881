/*
 * Grid adapter for special offers. It binds each PreferenceBean's picture, name, shop and price,
 * and shows the posted price struck through.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.model.PreferenceResponse;

import java.util.List;

/**
 * Special offers, one grid cell each: picture, name, shop, price and the former price struck through.
 */
public class PreferenceListAdapter extends BaseAdapter {
    private final List<PreferenceResponse.PreferenceBean> list;
    private final LayoutInflater inflater;

    public PreferenceListAdapter(Context context, List<PreferenceResponse.PreferenceBean> list) {
        // The list is kept by reference, so changes made by its owner show after
        // notifyDataSetChanged.
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated once and recycled, so each bind sets every field again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.preference_list_item, parent, false);
        }
        PreferenceResponse.PreferenceBean bean = list.get(position);
        BaseActivity.loadImage((ImageView) convertView.findViewById(R.id.img_pli_logo), bean.picture);
        ((TextView) convertView.findViewById(R.id.tv_pli_name)).setText(bean.name);
        ((TextView) convertView.findViewById(R.id.tv_pli_shop)).setText(bean.shop_name);
        ((TextView) convertView.findViewById(R.id.tv_pli_price)).setText("¥" + bean.price);
        TextView former = (TextView) convertView.findViewById(R.id.tv_pli_posted_price);
        former.setText("¥" + bean.posted_price);
        // Strike-through is applied on each bind, so every cell's former price is struck through,
        // including recycled cells.
        former.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        return convertView;
    }
}
