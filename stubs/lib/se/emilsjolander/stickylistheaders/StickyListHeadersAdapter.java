/*
 * Stand-in for the sticky list headers library's adapter in the form that this code calls, which
 * no served version has.
 */
package se.emilsjolander.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyListHeadersAdapter extends ListAdapter {

    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getHeaderId(int position);

    int getSectionPosition(int section);
}
