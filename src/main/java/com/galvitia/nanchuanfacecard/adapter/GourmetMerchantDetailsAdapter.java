/*
 * Adapter for one category's dishes. The + and − buttons change each product's chosen flag and
 * count in place. After every change, it redraws the rows and sends the owning handler this
 * category's price total and item count under codes derived from its index.
 */
package com.galvitia.nanchuanfacecard.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.base.Product;

import java.util.List;

/**
 * The dishes of one category. + and − choose dishes; each change sends the handler index*10 with
 * the category's total price (Double) and index*100 with its count (Integer).
 */
public class GourmetMerchantDetailsAdapter extends BaseAdapter {
    private final List<Product> list;
    private final Handler handler;
    /**
     * Message codes come from this value. For example, index 2 sends the total as 20 and the count
     * as 200.
     */
    private final int index;
    private final LayoutInflater inflater;

    public GourmetMerchantDetailsAdapter(List<Product> list, Context context, Handler handler, int index) {
        this.list = list;
        this.handler = handler;
        this.index = index;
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.dish_books_list_item, parent, false);
        }
        final Product product = list.get(position);
        BaseActivity.loadImage((ImageView) convertView.findViewById(R.id.img_dbli_logo), product.getImag());
        ((TextView) convertView.findViewById(R.id.tv_dbli_name)).setText(product.getName());
        ((TextView) convertView.findViewById(R.id.tv_dbli_total)).setText(String.valueOf(product.getPrice()));
        TextView num = (TextView) convertView.findViewById(R.id.et_dbli_num);
        View jian = convertView.findViewById(R.id.tv_dbli_jian);
        // An unchosen product shows 0 whatever num holds, and its − button is hidden but keeps its
        // space.
        num.setText(product.isChoosed() ? String.valueOf(product.getNum()) : "0");
        jian.setVisibility(product.isChoosed() ? View.VISIBLE : View.INVISIBLE);
        // The first + press chooses the product and resets num to 1. This is needed because −
        // leaves num at 1 when it unchooses a product.
        convertView.findViewById(R.id.tv_dbli_jia).setOnClickListener(v -> {
            if (product.isChoosed()) {
                product.setNum(product.getNum() + 1);
            } else {
                product.setChoosed(true);
                product.setNum(1);
            }
            changed();
        });
        // At a count of 1, − unchooses the product instead of going to 0.
        jian.setOnClickListener(v -> {
            if (product.getNum() > 1) {
                product.setNum(product.getNum() - 1);
            } else {
                product.setChoosed(false);
            }
            changed();
        });
        return convertView;
    }

    /**
     * Only chosen products count. For example, 2 × 12.5 and 1 × 8 send a total of 33.0 and a count
     * of 3.
     */
    private void changed() {
        // This redraws the rows, so counts and − visibility match the new state.
        notifyDataSetChanged();
        double total = 0;
        int count = 0;
        for (Product product : list) {
            if (product.isChoosed()) {
                total += product.getNum() * product.getPrice();
                count += product.getNum();
            }
        }
        handler.obtainMessage(index * 10, total).sendToTarget();
        handler.obtainMessage(index * 100, count).sendToTarget();
    }
}
