/*
 * Base class for the app's screens, giving subclasses a few shared helpers: toasts, dismissing the
 * progress dialog, handlers for layout back and search buttons, sizing a list to its rows, and two
 * ways of loading an image URL into an ImageView. The two static loadImage methods are what the
 * adapters use for their row pictures.
 */
package com.galvitia.nanchuanfacecard;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.galvitia.nanchuanfacecard.util.ImageUtil;
import com.galvitia.nanchuanfacecard.util.ToastUtils;
import com.galvitia.nanchuanfacecard.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends FragmentActivity {

    public void toast(String text) {
        ToastUtils.show(this, text);
    }

    public void removeProgressDialog() {
        Utils.dismissProcessDialog();
    }

    /**
     * Called from the search views of the layouts; screens with a search override it.
     */
    public void hotSearch(View view) {
    }

    /**
     * Called from the back buttons of the layouts.
     */
    public void doBack(View view) {
        finish();
    }

    /**
     * Sets a list's height to the sum of its rows, for lists inside a scroll view.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // Every row is built with a null convertView, so each one is inflated fresh just to be
        // measured. A list with no adapter is left unchanged.
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Rows may be at most the screen width wide. Their height is left unspecified, so each row
        // reports its full natural height.
        int width = View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels,
                View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // The height is the rows plus one divider between each pair of rows. For example, three
        // 100 px rows with 2 px dividers give 300 + 2 × 2 = 304. For an empty adapter, Math.max
        // keeps the divider count at 0, so the height is 0.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    public static void loadImage(ImageView imageView, String url) {
        ImageUtil.displayImageUseDefOptions(url, imageView);
    }

    /**
     * Unlike the two-argument form, this passes an explicit target ImageSize of width × height to
     * the image loader. The context argument is not read.
     */
    public static void loadImage(ImageView imageView, String url, Context context, int width, int height) {
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), null,
                new ImageSize(width, height), null, null);
    }
}
