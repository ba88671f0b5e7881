/*
 * Offers the payment-method choices and reports the pick over the default EventBus instead of
 * calling another fragment directly. Tapping cancel posts OilPayBackEvent, and tapping either
 * method row posts OilPayInfoEvent with that method's name. This fragment only posts and never
 * registers, so it needs no unregister step.
 */
package com.galvitia.nanchuanfacecard.oil.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.oil.base.BaseFragment;
import com.galvitia.nanchuanfacecard.oil.eb.OilPayBackEvent;
import com.galvitia.nanchuanfacecard.oil.eb.OilPayInfoEvent;

import de.greenrobot.event.EventBus;

/**
 * 支付方式
 */
public class PayTypeFragment extends BaseFragment {

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_oil_pay_type, container, false);
    }

    @Override
    protected void initData() {
        mRootView.findViewById(R.id.cancel).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_alipay).setOnClickListener(this);
        mRootView.findViewById(R.id.layout_weixin_pay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                EventBus.getDefault().post(new OilPayBackEvent());
                break;
            case R.id.layout_alipay:
                // The event carries the localized display string rather than a fixed key, so any
                // subscriber comparing it must use the same string resource.
                EventBus.getDefault().post(new OilPayInfoEvent(getString(R.string.alipay)));
                break;
            case R.id.layout_weixin_pay:
                EventBus.getDefault().post(new OilPayInfoEvent(getString(R.string.weixin_pay)));
                break;

            default:
                break;
        }
    }
}
