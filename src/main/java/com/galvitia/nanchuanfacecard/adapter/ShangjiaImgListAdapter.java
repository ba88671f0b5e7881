/*
 * Adapter showing each Product's image in its own cropped square ImageView, built in code with no
 * layout file.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.util.Util;

import java.util.List;

/**
 * The shop's pictures, one square image each.
 */
public class ShangjiaImgListAdapter extends BaseAdapter {
    private final Context context;
    private final List<Product> list;

    public ShangjiaImgListAdapter(Context context, List<Product> list) {
        this.context = context;
        this.list = list;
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
        // A recycled view is reused only if it is an ImageView. Otherwise a new one is made.
        ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // The side length comes from Util.dip2px with 80 and is used for both width and height.
        int size = Util.dip2px(context, 80);
        image.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        // CENTER_CROP fills the square, cutting off whatever overflows.
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        BaseActivity.loadImage(image, list.get(position).getImag());
        return image;
    }
}
