package com.galvitia.nanchuanfacecard.oil.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galvitia.nanchuanfacecard.util.ToastUtils;

/**
 * Base of the oil card screens: onCreate sets up the view, then the data, then the listeners.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    protected abstract void initView();

    protected abstract void initData();

    protected abstract void setListener();

    public void showToast(String text) {
        ToastUtils.show(this, text);
    }
}
