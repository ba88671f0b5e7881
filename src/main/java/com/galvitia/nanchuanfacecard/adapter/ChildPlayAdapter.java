/*
 * Binds a list of ChildPlayInfo entries to item_entertainment rows. Each row shows name, phone,
 * the new price and a struck-through old price, each price prefixed with ¥. The shop image is
 * loaded from a fixed shop-image path with the entry's img appended. Rows are recycled, and their
 * ViewHolder is kept as the view tag so lookups happen only when a row is inflated.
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

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.model.ChildPlayInfo;
import com.galvitia.nanchuanfacecard.util.ImageUtil;

import java.util.List;

public class ChildPlayAdapter extends BaseAdapter {
    Context context;
    /**
     * Public so callers can swap or edit entries; a null list reports zero rows.
     */
    public List<ChildPlayInfo> list;
    private ChildPlayInfo goods;
    private LayoutInflater inflater;
    /**
     * Overwritten on every getView call, so it only ever refers to the row bound most recently.
     */
    TextView before_discount;

    public ChildPlayAdapter(Context ctx, List<ChildPlayInfo> list) {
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

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a holder tag is treated like a missing view and inflated again,
        // so the cast in the else branch always finds a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.item_entertainment, null);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_entertainment_name);
            holder.phone = (TextView) convertView.findViewById(R.id.item_entertainment_phone2);
            holder.old_price = (TextView) convertView.findViewById(R.id.item_entertainment_tv);
            holder.new_price = (TextView) convertView.findViewById(R.id.item_entertainment_tv2);
            holder.img = (ImageView) convertView.findViewById(R.id.item_entertainment_img);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Shared field reused across calls; it only holds the entry for the row currently being
        // bound.
        goods = list.get(position);
        holder.name.setText(goods.getName());
        holder.phone.setText(goods.getPhone());
        holder.new_price.setText("¥" + goods.getNew_price());
        holder.old_price.setText("¥" + goods.getOld_price());
        // This looks up the same view as holder.old_price. The strike-through is applied on every
        // bind because a recycled row may be reused for any position.
        before_discount = (TextView) convertView.findViewById(R.id.item_entertainment_tv);
        before_discount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
        // The image name from the entry is appended directly to the base path, so img must be a
        // bare file name relative to that folder.
        ImageUtil.displayImageUseDefOptions("http://app.example/shop_imgs/" + goods.getImg(), holder.img);
        return convertView;
    }

    class ViewHolder {
        TextView name, phone, address, old_price, new_price, rebate;
        ImageView img;
    }
}
