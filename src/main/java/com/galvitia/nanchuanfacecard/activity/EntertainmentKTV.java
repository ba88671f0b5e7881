package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 娱乐商家详情: its screen is not part of this code.
 */
public class EntertainmentKTV extends BaseActivity {
}
