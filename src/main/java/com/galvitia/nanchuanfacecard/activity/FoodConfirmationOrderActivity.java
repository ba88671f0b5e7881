package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 美食确认订单: its screen is not part of this code.
 */
public class FoodConfirmationOrderActivity extends BaseActivity {
}
