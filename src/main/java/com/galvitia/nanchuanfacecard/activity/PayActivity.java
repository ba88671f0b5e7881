package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 预订支付 (a billing service: it never reports a payment): its screen is not part of this code.
 */
public class PayActivity extends BaseActivity {
}
