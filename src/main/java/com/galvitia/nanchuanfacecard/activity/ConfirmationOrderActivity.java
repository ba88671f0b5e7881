package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 购物车确认订单: its screen is not part of this code.
 */
public class ConfirmationOrderActivity extends BaseActivity {
}
