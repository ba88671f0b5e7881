/*
 * Binds one page of category plates to a grid, filling each cell with the plate's name and a
 * picture loaded from a fixed host prefix joined to the plate's pic path. Recycled cell views are
 * reused when the grid offers them.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.model.TypesBean;
import com.galvitia.nanchuanfacecard.util.ImageUtil;

import java.util.List;

/**
 * One page of the home page's category plates: each plate's picture and name.
 */
public class TypesAdapter extends BaseAdapter {
    /**
     * The list is kept as passed in and not copied, so later changes to it show on the next layout
     * pass.
     */
    private final List<TypesBean> types;

    public TypesAdapter(List<TypesBean> types) {
        this.types = types;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates only when no recycled view is offered; a reused cell is refilled below, so
            // every field must be set on each call.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.typeitem, parent, false);
        }
        TypesBean type = types.get(position);
        ((TextView) convertView.findViewById(R.id.type_name)).setText(type.name);
        // pic is appended as-is to the host prefix, and a null pic becomes the text "null" in the
        // address.
        ImageUtil.displayImageUseDefOptions("http://app.service.example" + type.pic,
                (ImageView) convertView.findViewById(R.id.type_icon));
        return convertView;
    }
}
