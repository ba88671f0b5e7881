/*
 * Fills a full-width list with the products' names in list order. On a tap it sends the handler a
 * message for that product and closes.
 */
package com.galvitia.nanchuanfacecard.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galvitia.nanchuanfacecard.base.Product;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of the products' names; choosing one sends message type * 10 with "id_name".
 */
public class DownPopupWindow extends PopupWindow {

    public DownPopupWindow(Context context, final List<Product> list, final Handler handler, final int type) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        List<String> names = new ArrayList<>();
        for (Product product : list) {
            names.add(product.getName());
        }
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // names was built in the same order as list, so the tapped position indexes the same
            // product.
            Product product = list.get(position);
            // For type 2 and a product with id 7 named 面, what is 20 and obj is 7_面.
            handler.obtainMessage(type * 10, product.getId() + "_" + product.getName()).sendToTarget();
            dismiss();
        });
        setContentView(listView);
        // Focusable lets the list take key and touch input while the window is shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
