/*
 * Builds one ImageView page per picture, loaded from URLs through ImageUtil or from drawable
 * resources, plus a row of dots whose focused dot follows the selected page. start sets
 * switchMillis and must run before startTimer; until then the delay is 0. The timer then moves one
 * page forward every switchMillis and wraps to the first page, and a tap on a page reports its
 * index to the listener.
 */
package com.galvitia.nanchuanfacecard.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galvitia.nanchuanfacecard.adapter.ViewPagerAdapter;
import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.util.Util;

import java.util.Arrays;

/**
 * An image carousel: one page and one dot per picture, advanced by a timer.
 */
public class MyAdGallery extends ViewPager {
    private MyOnItemClickListener listener;
    private int switchMillis;
    /**
     * Advances modulo the page count, so with 3 pages, page 2 goes to 0. It then reposts itself
     * and keeps running until stopTimer removes it.
     */
    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 0) {
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            postDelayed(this, switchMillis);
        }
    };

    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the pictures of urls (or, without urls, of resIds), with one dot each in ovalLayout.
     */
    public void start(Context context, String[] urls, int[] resIds, int switchMillis,
                      final LinearLayout ovalLayout, final int focusedDot, final int normalDot) {
        this.switchMillis = switchMillis;
        // urls win over resIds when both are given; with neither there are no pages and no dots.
        final int count = urls != null ? urls.length : (resIds == null ? 0 : resIds.length);
        final ImageView[] pages = new ImageView[count];
        ovalLayout.removeAllViews();
        int dotSize = Util.dip2px(context, 8);
        for (int i = 0; i < count; i++) {
            final int index = i;
            pages[i] = new ImageView(context);
            pages[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (urls != null) {
                ImageUtil.displayImageUseDefOptions(urls[i], pages[i]);
            } else {
                pages[i].setImageResource(resIds[i]);
            }
            pages[i].setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(index);
                }
            });
            View dot = new View(context);
            // Only the first dot starts focused, matching the pager's initial page 0.
            dot.setBackgroundResource(i == 0 ? focusedDot : normalDot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotSize, dotSize);
            // Each dot gets half its own size as margin on either side, so neighbouring dots sit
            // one dot size apart.
            params.setMargins(dotSize / 2, 0, dotSize / 2, 0);
            ovalLayout.addView(dot, params);
        }
        setAdapter(new ViewPagerAdapter(Arrays.<View>asList(pages)));
        // Clears listeners from an earlier start, including any added elsewhere, so a repeated
        // start does not stack dot updaters.
        clearOnPageChangeListeners();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < ovalLayout.getChildCount(); i++) {
                    ovalLayout.getChildAt(i).setBackgroundResource(i == position ? focusedDot : normalDot);
                }
            }
        });
    }

    public void startTimer() {
        // Removing first keeps a single repeating chain even when startTimer is called twice.
        stopTimer();
        postDelayed(advance, switchMillis);
    }

    public void stopTimer() {
        removeCallbacks(advance);
    }
}
