/*
 * Cart adapter. Each row binds a product and lets the user tick it or change its count in place.
 * After each change, sendTotals recomputes the ticked total, whether all lines are ticked and the
 * ticked count, and posts them to mHandler as messages 10, 11 and 12.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.base.Product;
import com.galvitia.nanchuanfacecard.sys.Constant;

import java.util.List;

/**
 * Cart lines. Ticking a line or changing its count sends the handler 10 with the total of the
 * ticked lines (Double), 11 with whether all lines are ticked (Boolean) and 12 with the number of
 * ticked lines (Integer).
 */
public class ShoppingCartAdapter extends BaseAdapter {
    /**
     * A null list counts as empty in getCount. Binding rows and sendTotals both expect a non-null
     * list.
     */
    public List<Product> list;
    public Handler mHandler;
    private final LayoutInflater inflater;

    public ShoppingCartAdapter(List<Product> list, Context context, Handler handler) {
        this.list = list;
        this.mHandler = handler;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.shopping_cart_item, parent, false);
        }
        final Product product = list.get(position);
        // The image value is appended to RESERVATION_HEAD_URL to form the full address.
        BaseActivity.loadImage((ImageView) convertView.findViewById(R.id.img_scli_logo),
                Constant.RESERVATION_HEAD_URL + product.getImag());
        ((TextView) convertView.findViewById(R.id.tv_scli_name)).setText(product.getName());
        ((TextView) convertView.findViewById(R.id.tv_scli_color)).setText(product.g_color);
        ((TextView) convertView.findViewById(R.id.tv_scli_size)).setText(product.g_size);
        ((TextView) convertView.findViewById(R.id.tv_scli_price)).setText("¥" + product.getPrice());
        ((TextView) convertView.findViewById(R.id.tv_scli_num)).setText(String.valueOf(product.getNum()));
        CheckBox check = (CheckBox) convertView.findViewById(R.id.cb_scli);
        check.setChecked(product.isChoosed());
        // A click listener is used instead of a checked-change listener, so the setChecked call
        // during binding does not fire it.
        check.setOnClickListener(v -> {
            product.setChoosed(((CheckBox) v).isChecked());
            sendTotals();
        });
        convertView.findViewById(R.id.tv_scli_jia).setOnClickListener(v -> {
            product.setNum(product.getNum() + 1);
            // The count text changed, so the rows are redrawn. After a tick this is not needed,
            // because the CheckBox already shows its own state.
            notifyDataSetChanged();
            sendTotals();
        });
        convertView.findViewById(R.id.tv_scli_jian).setOnClickListener(v -> {
            // − stops at 1. At 1 nothing changes and no totals are sent.
            if (product.getNum() > 1) {
                product.setNum(product.getNum() - 1);
                notifyDataSetChanged();
                sendTotals();
            }
        });
        return convertView;
    }

    private void sendTotals() {
        double total = 0;
        int checked = 0;
        for (Product product : list) {
            if (product.isChoosed()) {
                total += product.getNum() * product.getPrice();
                // This counts ticked lines, not units. For example, lines of 3 × 5.0 and 1 × 2.0
                // ticked give a total of 17.0 but a count of 2.
                checked++;
            }
        }
        mHandler.obtainMessage(10, total).sendToTarget();
        // When the list is empty, 0 equals 0, so "all ticked" is true.
        mHandler.obtainMessage(11, checked == list.size()).sendToTarget();
        mHandler.obtainMessage(12, checked).sendToTarget();
    }
}
