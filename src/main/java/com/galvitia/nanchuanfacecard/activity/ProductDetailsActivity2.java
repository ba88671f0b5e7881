package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 商品详情: its screen is not part of this code.
 */
public class ProductDetailsActivity2 extends BaseActivity {
}
