package com.galvitia.nanchuanfacecard.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.galvitia.nanchuanfacecard.model.TypesBean;

import java.util.List;

/**
 * A pager over the given page views. A page of category plates (a GridView tagged with its
 * plates) gets their adapter as it is put in.
 */
public class ViewPagerAdapter extends PagerAdapter {
    private final List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object instantiateItem(ViewGroup container, int position) {
        View page = views.get(position);
        if (page instanceof GridView && page.getTag() instanceof List) {
            ((GridView) page).setAdapter(new TypesAdapter((List<TypesBean>) page.getTag()));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
