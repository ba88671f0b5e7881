package com.galvitia.nanchuanfacecard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.galvitia.nanchuanfacecard.util.Util;

/**
 * Lays its children out left to right and wraps them into rows; heights holds the height of all
 * rows after measuring.
 */
public class TextGroup extends ViewGroup {
    public int heights;
    private final int spacing;

    public TextGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = Util.dip2px(context, 6);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        heights = flow(width, false);
        setMeasuredDimension(width, resolveSize(heights, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        flow(r - l, true);
    }

    /**
     * Places the measured children in rows of the given width, laying them out when asked, and
     * gives the height of all rows.
     */
    private int flow(int width, boolean layout) {
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > width) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            if (layout) {
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            }
            x += child.getMeasuredWidth() + spacing;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        return y + rowHeight;
    }
}
