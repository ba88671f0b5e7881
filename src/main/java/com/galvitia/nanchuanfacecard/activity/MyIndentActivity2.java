package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 我的订单: its screen is not part of this code.
 */
public class MyIndentActivity2 extends BaseActivity {
}
