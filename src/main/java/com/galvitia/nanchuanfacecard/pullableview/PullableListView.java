/*
 * A ListView subclass with the three standard constructors, so it can be inflated from layout XML
 * or built in code; the layout finds its edges through the AbsListView checks.
 */
package com.galvitia.nanchuanfacecard.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list that a PullToRefreshLayout wraps.
 */
public class PullableListView extends ListView {

    public PullableListView(Context context) {
        super(context);
    }

    public PullableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
