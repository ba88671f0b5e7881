package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 广告页: its screen is not part of this code.
 */
public class Advertisement extends BaseActivity {
}
