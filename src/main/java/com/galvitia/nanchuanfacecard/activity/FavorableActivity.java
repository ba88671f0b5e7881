package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 秒杀专区: its screen is not part of this code.
 */
public class FavorableActivity extends BaseActivity {
}
