/*
 * Opens OilPayActivity with money "200" before each test and tears it down after. It checks the
 * order texts and that choosing a pay type swaps PayTypeFragment into `oil_pay_content` and back
 * out. Alipay is the default, and cancelling leaves the current choice unchanged.
 */
package com.galvitia.nanchuanfacecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galvitia.nanchuanfacecard.oil.ui.activity.OilPayActivity;
import com.galvitia.nanchuanfacecard.oil.ui.fragment.PayTypeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OilPayTest extends ScreenTest {
    private ActivityController<OilPayActivity> controller;
    private OilPayActivity pay;

    @Before
    public void openPay() {
        controller = Robolectric.buildActivity(OilPayActivity.class,
                new Intent().putExtra("money", "200")).setup();
        pay = controller.get();
    }

    @After
    public void closePay() {
        controller.pause().stop().destroy(); // the event bus outlives the test
    }

    private String text(int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    /** Opens the pay types, taps one, and checks the pay page is back. */
    private void choose(int id) {
        // While the pay-type fragment is shown, the select row is hidden. After any tap, including
        // cancel, the fragment's view must be gone and the row visible again.
        View selectPayType = pay.findViewById(R.id.select_pay_type);
        click(selectPayType);
        PayTypeFragment types = (PayTypeFragment) pay.getSupportFragmentManager()
                .findFragmentById(R.id.oil_pay_content);
        assertTrue(types.isVisible());
        assertFalse(selectPayType.isShown());
        assertEquals("支付宝", ((TextView) types.getView().findViewById(R.id.layout_alipay)).getText().toString());
        assertEquals("微信支付", ((TextView) types.getView().findViewById(R.id.layout_weixin_pay)).getText().toString());
        click(types.getView().findViewById(id));
        assertNull(types.getView());
        assertTrue(selectPayType.isShown());
    }

    @Test
    public void payTypeIsChosenOrKept() {
        // The "money" extra is formatted into both the order line ("加油卡充值 200元") and the amount
        // ("¥200").
        assertEquals("加油卡充值 200元", text(R.id.order_info_content));
        assertEquals("¥200", text(R.id.pay_money_content));
        assertEquals("支付宝", text(R.id.pay_info_content));

        choose(R.id.layout_weixin_pay);
        assertEquals("微信支付", text(R.id.pay_info_content));
        // Cancel keeps the earlier choice, so WeChat Pay stays selected.
        choose(R.id.cancel);
        assertEquals("微信支付", text(R.id.pay_info_content));
        choose(R.id.layout_alipay);
        assertEquals("支付宝", text(R.id.pay_info_content));
    }
}
