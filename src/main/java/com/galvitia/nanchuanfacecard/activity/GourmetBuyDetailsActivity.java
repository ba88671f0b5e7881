package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 团购详情: its screen is not part of this code.
 */
public class GourmetBuyDetailsActivity extends BaseActivity {
}
