/*
 * Shows a payment summary for the amount passed in the fragment arguments and lets the user open
 * the payment-method chooser. The amount fills the order and amount text views. Tapping the select
 * row posts OilPayTypeEvent carrying the method currently shown. A later OilPayFragmentInfoEvent,
 * delivered on the main thread, writes the chosen method back. The fragment stays registered with
 * the default EventBus from initData until onDestroy, so it only receives events in that window.
 */
package com.galvitia.nanchuanfacecard.oil.ui.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.oil.base.BaseFragment;
import com.galvitia.nanchuanfacecard.oil.eb.OilPayFragmentInfoEvent;
import com.galvitia.nanchuanfacecard.oil.eb.OilPayTypeEvent;

import de.greenrobot.event.EventBus;

/**
 * 支付信息
 */
public class PayInfoFragment extends BaseFragment {

    private TextView mOrderInfo;
    private TextView mPayType;
    private TextView mPayMOney;
    private String money;


    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // The arguments bundle must exist, or this line throws. If the "money" key is missing,
        // money stays null and that null is what both format strings receive.
        money = getArguments().getString("money");
        return inflater.inflate(R.layout.fragment_oil_pay_info, container, false);
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);

        mPayType = (TextView) mRootView.findViewById(R.id.pay_info_content);

        mOrderInfo = (TextView) mRootView.findViewById(R.id.order_info_content);
        mOrderInfo.setText(getString(R.string.order_info_content, money));

        mPayMOney = (TextView) mRootView.findViewById(R.id.pay_money_content);
        mPayMOney.setText(getString(R.string.pay_money_content, money));

        mRootView.findViewById(R.id.select_pay_type).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.select_pay_type:
                EventBus.getDefault().post(new OilPayTypeEvent(mPayType.getText().toString()));
                break;

            default:
                break;
        }
    }

    public void onEventMainThread(OilPayFragmentInfoEvent event) {
        mPayType.setText(event.getPayType());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
