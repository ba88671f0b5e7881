/*
 * Hosts the oil card payment flow in one container, and events from the event bus drive the page
 * swaps. A pay type event hides the info page and stacks the type page on top of it. An info event
 * or a back event pops the type page off again; the info event then re-posts the chosen pay type
 * as a fragment info event. Registering in setListener and unregistering in onDestroy bound the
 * time in which these handlers run.
 */
package com.galvitia.nanchuanfacecard.oil.ui.activity;

import android.os.Bundle;

import com.galvitia.nanchuanfacecard.R;
import com.galvitia.nanchuanfacecard.oil.base.BaseActivity;
import com.galvitia.nanchuanfacecard.oil.eb.OilPayBackEvent;
import com.galvitia.nanchuanfacecard.oil.eb.OilPayFragmentInfoEvent;
import com.galvitia.nanchuanfacecard.oil.eb.OilPayInfoEvent;
import com.galvitia.nanchuanfacecard.oil.eb.OilPayTypeEvent;
import com.galvitia.nanchuanfacecard.oil.ui.fragment.PayInfoFragment;
import com.galvitia.nanchuanfacecard.oil.ui.fragment.PayTypeFragment;

import de.greenrobot.event.EventBus;

/**
 * 加油卡支付: the order with its amount ("money"); the pay type is chosen on a second page.
 */
public class OilPayActivity extends BaseActivity {
    private PayInfoFragment payInfoFragment;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_oil_pay);
    }

    @Override
    protected void initData() {
        Bundle args = new Bundle();
        // Passes the incoming amount through as a string argument; a missing extra gives null.
        args.putString("money", getIntent().getStringExtra("money"));
        payInfoFragment = new PayInfoFragment();
        payInfoFragment.setArguments(args);
        // The info page is added, not replaced, so it stays alive while the type page is shown.
        getSupportFragmentManager().beginTransaction().add(R.id.oil_pay_content, payInfoFragment).commit();
    }

    @Override
    protected void setListener() {
        EventBus.getDefault().register(this);
    }

    public void onEventMainThread(OilPayTypeEvent event) {
        // Hiding keeps the info page's state, and addToBackStack lets the system back key undo
        // this transaction and show the info page again.
        getSupportFragmentManager().beginTransaction()
                .hide(payInfoFragment)
                .add(R.id.oil_pay_content, new PayTypeFragment())
                .addToBackStack(null)
                .commit();
    }

    public void onEventMainThread(OilPayInfoEvent event) {
        // popBackStackImmediate finishes the pop before the post, so the type page is gone and the
        // info page is shown when subscribers receive the new event.
        getSupportFragmentManager().popBackStackImmediate();
        EventBus.getDefault().post(new OilPayFragmentInfoEvent(event.getPayType()));
    }

    public void onEventMainThread(OilPayBackEvent event) {
        getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no bus event reaches the activity while it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
