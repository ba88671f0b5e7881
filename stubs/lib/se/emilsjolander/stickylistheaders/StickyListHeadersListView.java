/*
 * Stand-in for the sticky list headers library's list in the form that this code calls, which no
 * served version has: a FloatListView with the header of its top section pinned above it. When the
 * top section changes it posts a HeaderUpdateEvent with the first visible position.
 */
package se.emilsjolander.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.example.stickyheader.FloatListView;
import com.example.stickyheader.HeaderUpdateEvent;

import de.greenrobot.event.EventBus;

public class StickyListHeadersListView extends FrameLayout {
    private final FloatListView list;
    private StickyListHeadersAdapter adapter;
    private View header;
    private long headerId = Long.MIN_VALUE;

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new FloatListView(context);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                updateHeader(first);
            }
        });
    }

    public FloatListView getFloatListView() {
        return list;
    }

    /**
     * Unlike the library, whose list wraps the adapter so each section's header also appears
     * inline among the rows, this stub hands the adapter to the list unchanged, so the pinned top
     * header is the only header drawn.
     */
    public void setAdapter(StickyListHeadersAdapter adapter) {
        this.adapter = adapter;
        list.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }

    public void setSelection(int position) {
        list.setSelection(position);
        updateHeader(position);
    }

    public void setSelectSection(int section) {
        setSelection(adapter.getSectionPosition(section));
    }

    private void updateHeader(int first) {
        if (adapter == null || first < 0 || first >= adapter.getCount()) {
            return;
        }
        long id = adapter.getHeaderId(first);
        if (id == headerId) {
            return;
        }
        headerId = id;
        View view = adapter.getHeaderView(first, header, this);
        if (view != header) {
            if (header != null) {
                removeView(header);
            }
            header = view;
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        EventBus.getDefault().post(new HeaderUpdateEvent(first));
    }
}
