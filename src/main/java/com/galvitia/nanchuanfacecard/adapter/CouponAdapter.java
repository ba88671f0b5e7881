/*
 * Lists CouponBean coupons, choosing per row between coupon_item and coupon_item_outtime. The
 * expired layout is used once the end date in valid_period2 has fully passed. The chosen layout id
 * is stored on the row under the coupon_down key, so a recycled row of the other layout is
 * re-inflated rather than rebound. Each row shows a type label from the static map, the validity
 * range, the minimum spend and the face value, plus a shared-discount marker. Optional time-window
 * and shop-limit lines appear as needed, and the divider and lower block show only when at least
 * one of those lines is visible.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.util.StringUtils;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.model.CouponBean;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 列表物品
 */
public class CouponAdapter extends BaseAdapter {
    /**
     * Maps coupon type codes to display labels. Only "1" is present, so any other type gets null
     * from get.
     */
    public static HashMap<String, String> data = new HashMap<String, String>();

    static {
        data.put("1", "全场通用");
    }

    DecimalFormat decimalFormat = new DecimalFormat("#.##");

    Context context;
    public List<CouponBean> list;
    private CouponBean product;
    private LayoutInflater inflater;

    /**
     * One day in milliseconds, 86,400,000, which fits in an int before widening to long.
     */
    long oneDate = 1000 * 60 * 60 * 24;
    /**
     * Parsing with this pattern yields midnight at the start of the given day in the device's time
     * zone.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public CouponAdapter(Context ctx, List<CouponBean> list) {
        this.list = list;
        context = ctx;
        inflater = LayoutInflater.from(context);
    }

    /**
     * 只刷新数据不会刷新view
     *
     * @param list
     */
    public void addData(List<CouponBean> list) {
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
        int layoutid = R.layout.coupon_item;
        boolean isOutTime = false;
        if (list.size() >= position && list.size() != 0) {
            product = list.get(position);
            // An empty end date keeps the normal layout, and so does an end date that fails to
            // parse (see the catch below).
            if (!StringUtils.isEmpty(product.valid_period2)) {
                try {
                    long limit_time = simpleDateFormat.parse(product.valid_period2).getTime();
                    Date date = new Date();
                    // The end date parses to midnight at the start of that day, and adding one day
                    // keeps the coupon valid through the whole end day. It shows as expired only
                    // after the following midnight has passed.
                    if (oneDate + limit_time < date.getTime()) {
                        layoutid = R.layout.coupon_item_outtime;
                        isOutTime = true;
                    } else {
                        layoutid = R.layout.coupon_item;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Every row inflated here gets both the holder tag and the layout-id tag, so the keyed
            // tag is present whenever the holder tag is. A mismatch means the recycled row was
            // built from the other layout and must be replaced.
            if (convertView == null || convertView.getTag() == null
                    || (Integer) convertView.getTag(R.id.coupon_down) != layoutid) {
                convertView = inflater.inflate(layoutid, null);
                ViewHolder holder = new ViewHolder();

                holder.coupon_item_name = (TextView) convertView.findViewById(R.id.coupon_item_name);
                holder.coupon_item_time = (TextView) convertView.findViewById(R.id.coupon_item_time);
                holder.coupon_item_action = (TextView) convertView.findViewById(R.id.coupon_item_action);
                holder.coupon_item_moeny = (TextView) convertView.findViewById(R.id.coupon_item_moeny);
                holder.coupon_item_moeny_flag = (TextView) convertView.findViewById(R.id.coupon_item_moeny_flag);
                holder.coupon_item_limit_type = (TextView) convertView.findViewById(R.id.coupon_item_limit_type);
                holder.coupon_item_limit_time = (TextView) convertView.findViewById(R.id.coupon_item_limit_time);
                holder.coupon_item_event = (TextView) convertView.findViewById(R.id.coupon_item_event);
                holder.coupon_item_check = (ImageView) convertView.findViewById(R.id.coupon_item_check);
                holder.coupon_line = (ImageView) convertView.findViewById(R.id.coupon_line);
                holder.coupon_item_time_out = (ImageView) convertView.findViewById(R.id.coupon_item_time_out);
                holder.coupon_btn = (ImageView) convertView.findViewById(R.id.coupon_use_btn);
                holder.coupon_down = convertView.findViewById(R.id.coupon_down);

                convertView.setTag(holder);
                convertView.setTag(R.id.coupon_down, layoutid);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();

            holder.coupon_item_name.setText(data.get(product.getType()));
            holder.coupon_item_time.setText(product.valid_period1 + " 至 " + product.valid_period2);
            holder.coupon_item_action.setText("满" + product.full_amount + "元可用");

            // When both time limits are empty strings, this is just " - " of length 3, which is
            // what the check below treats as no time window.
            String time = product.time_limit1 + " - " + product.time_limit2;
            holder.coupon_btn.setVisibility(View.GONE);

            if ("1".equals(product.while_enjoying))
                holder.coupon_item_event.setText("满减同享");
            else
                holder.coupon_item_event.setText("");

            // Records whether either limit line is visible; it decides whether the divider and the
            // lower block appear.
            boolean needShow = false;
            if (time.length() == 3) {
                holder.coupon_item_limit_time.setText("限时段：不限");
                holder.coupon_item_limit_time.setVisibility(View.GONE);
            } else {
                holder.coupon_item_limit_time.setText("限时段：" + time);
                holder.coupon_item_limit_time.setVisibility(View.VISIBLE);
                needShow = true;
            }

            if (TextUtils.isEmpty(product.stint_shop)) {
                holder.coupon_item_limit_type.setText("限商家：不限");
                holder.coupon_item_limit_type.setVisibility(View.GONE);
            } else {
                holder.coupon_item_limit_type.setText("限商家：" + product.stint_shop);
                holder.coupon_item_limit_type.setVisibility(View.VISIBLE);
                needShow = true;
            }

            // The divider and the coupon_down block are hidden together when neither limit
            // applies, so the card collapses to its top part.
            if (needShow) {
                holder.coupon_line.setVisibility(View.VISIBLE);
                holder.coupon_down.setVisibility(View.VISIBLE);
            } else {
                holder.coupon_line.setVisibility(View.GONE);
                holder.coupon_down.setVisibility(View.GONE);
            }
            holder.coupon_item_moeny.setText(product.money);

            // The expired badge follows the same test that chose the expired layout.
            if (isOutTime)
                holder.coupon_item_time_out.setVisibility(View.VISIBLE);
            else
                holder.coupon_item_time_out.setVisibility(View.GONE);

        }
        return convertView;
    }

    class ViewHolder {
        ImageView coupon_line;
        ImageView coupon_item_check;
        TextView coupon_item_name;
        TextView coupon_item_time;
        TextView coupon_item_action;
        TextView coupon_item_moeny;
        TextView coupon_item_moeny_flag;
        TextView coupon_item_limit_type;
        TextView coupon_item_limit_time;
        TextView coupon_item_event;

        ImageView coupon_item_time_out;
        ImageView coupon_btn;
        View coupon_down;
    }
}
