package com.galvitia.nanchuanfacecard.pullableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view that a PullToRefreshLayout wraps.
 */
public class PullableScrollView extends ScrollView {

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
