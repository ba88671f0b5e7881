/*
 * Gives the oil card fragments a fixed creation order: build the root view, keep it, then load the
 * data.
 */
package com.galvitia.nanchuanfacecard.oil.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the oil card fragments: keeps the root view, then fills it.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected View mRootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must return the root and runs before initData, so initData can look up views
        // through mRootView.
        mRootView = initView(inflater, container);
        initData();
        return mRootView;
    }

    protected abstract View initView(LayoutInflater inflater, ViewGroup container);

    protected abstract void initData();

    /**
     * Empty by default; subclasses override it to react to the views they register with this
     * fragment as the listener.
     */
    @Override
    public void onClick(View v) {
    }
}
