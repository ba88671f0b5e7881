package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 搜索: its screen is not part of this code.
 */
public class QueryActivtity extends BaseActivity {
}
