/*
 * Puts a text indicator above and below its one scrolling child and inspects every touch in
 * dispatchTouchEvent before the child sees it. On a down touch it records where the finger started
 * and whether the content sat at its top or bottom. Move events update the indicator text. A
 * release past the threshold switches the state to REFRESHING or LOADING, calls the listener and
 * cancels the gesture for the child. The host must call refreshFinish or loadmoreFinish to return
 * to INIT, and until then no new pull starts.
 */
package com.galvitia.nanchuanfacecard.pullableview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.util.Util;

/**
 * Wraps one scrolling child. A drag down past the threshold with the child at its top refreshes, a
 * drag up with the child at its bottom loads more. canotPullDown / canotPullUp let that pull happen
 * when true.
 */
public class PullToRefreshLayout extends LinearLayout {
    public static final int SUCCEED = 0;
    public static final int FAIL = 1;
    /**
     * Gesture states; a pull is only recognised while the state is INIT.
     */
    private static final int INIT = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    public boolean canotPullDown = true;
    public boolean canotPullUp = true;

    private OnRefreshListener listener;
    private int state = INIT;
    private final TextView header;
    private final TextView footer;
    /**
     * 60 dip in pixels, the distance the finger must travel for a release to start a refresh or a
     * load.
     */
    private final float threshold;
    private float downY;
    /**
     * Recorded on the down touch, so a pull only counts if the content was already at its edge
     * when the gesture began, not if it scrolled there mid-drag.
     */
    private boolean atTopOnDown;
    private boolean atBottomOnDown;

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshLayout pullToRefreshLayout);

        void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        threshold = Util.dip2px(context, 60);
        header = indicator(context);
        footer = indicator(context);
    }

    private static TextView indicator(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // This padding is in raw pixels, not dip.
        view.setPadding(0, 16, 0, 16);
        view.setTextColor(Color.DKGRAY);
        view.setVisibility(GONE);
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // a fragment's root is finished twice: once in its layout and once in the fragment tag
        if (header.getParent() == null) {
            // The header goes in at index 0, above the content, and the footer goes last. This
            // leaves header, content and footer at indexes 0, 1 and 2, provided the layout
            // declares exactly one child.
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    private View content() {
        // Index 1 depends on the header already sitting at index 0.
        return getChildAt(1);
    }

    private boolean contentAtTop() {
        View content = content();
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            // An empty list counts as at its top; otherwise the first item must be visible and its
            // top must not lie above the top padding. For example, a top of 0 with paddingTop 0
            // counts as at top.
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        // A view that is neither a list nor a ScrollView always counts as at its top; a ScrollView
        // counts when scrollY is 0 or less.
        return !(content instanceof ScrollView) || content.getScrollY() <= 0;
    }

    private boolean contentAtBottom() {
        View content = content();
        if (content instanceof AbsListView) {
            AbsListView list = (AbsListView) content;
            // A list is at its bottom when it is empty, or when the adapter's last item is visible
            // and its bottom fits within the list's height.
            return list.getChildCount() == 0
                    || (list.getLastVisiblePosition() == list.getCount() - 1
                    && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight());
        }
        if (content instanceof ScrollView) {
            ScrollView scroll = (ScrollView) content;
            // For example, scrollY 400 plus a height of 600 reaches a child 1000 high, so the view
            // counts as at its bottom.
            return scroll.getChildCount() == 0
                    || scroll.getScrollY() + scroll.getHeight() >= scroll.getChildAt(0).getHeight();
        }
        // Other views always count as at their bottom, so they allow both pulls.
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Unless a release completes a pull, every event still reaches super at the end, so the
        // child keeps scrolling normally during a drag.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                atTopOnDown = contentAtTop();
                atBottomOnDown = contentAtBottom();
                break;
            case MotionEvent.ACTION_MOVE:
                // A downward pull is checked first. With a threshold of 150 px, a finger 200 px
                // below downY shows the release prompt, and one 100 px below shows the pull
                // prompt.
                if (state == INIT && pullingDown(ev)) {
                    show(header, ev.getY() - downY > threshold ? "释放立即刷新" : "下拉刷新");
                } else if (state == INIT && pullingUp(ev)) {
                    show(footer, downY - ev.getY() > threshold ? "释放立即加载" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
                // The distance must exceed the threshold; landing exactly on it does not trigger.
                if (state == INIT && pullingDown(ev) && ev.getY() - downY > threshold) {
                    autoRefresh();
                    // The child receives a cancel instead of the up event, so it does not treat
                    // the release as a tap.
                    return cancel(ev);
                } else if (state == INIT && pullingUp(ev) && downY - ev.getY() > threshold) {
                    state = LOADING;
                    show(footer, "正在加载...");
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                    return cancel(ev);
                } else if (state == INIT) {
                    header.setVisibility(GONE);
                    footer.setVisibility(GONE);
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean pullingDown(MotionEvent ev) {
        // A pull needs the flag set, the content at its top both at the down touch and now, and
        // the finger below its start point.
        return canotPullDown && atTopOnDown && contentAtTop() && ev.getY() > downY;
    }

    private boolean pullingUp(MotionEvent ev) {
        return canotPullUp && atBottomOnDown && contentAtBottom() && ev.getY() < downY;
    }

    private boolean cancel(MotionEvent ev) {
        // Works on a copy so the caller's event stays untouched; the copy is recycled after
        // dispatch.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        return true;
    }

    private void show(TextView indicator, String text) {
        indicator.setText(text);
        indicator.setVisibility(VISIBLE);
    }

    /**
     * Shows the refreshing state and asks the listener to refresh.
     */
    public void autoRefresh() {
        state = REFRESHING;
        show(header, "正在刷新...");
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    public void refreshFinish(int refreshResult) {
        // Only REFRESHING returns to INIT, so a finish that arrives during a load keeps LOADING,
        // though the header is hidden either way.
        if (state == REFRESHING) {
            state = INIT;
        }
        header.setVisibility(GONE);
    }

    public void loadmoreFinish(int refreshResult) {
        // Only LOADING returns to INIT; the footer is hidden whatever the state.
        if (state == LOADING) {
            state = INIT;
        }
        footer.setVisibility(GONE);
    }
}
