package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 美食商家列表: its screen is not part of this code.
 */
public class DeliciousFoodActivity extends BaseActivity {
}
