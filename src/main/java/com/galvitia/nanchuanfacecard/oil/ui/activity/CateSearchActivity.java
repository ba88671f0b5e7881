package com.galvitia.nanchuanfacecard.oil.ui.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 分类搜索: its screen is not part of this code.
 */
public class CateSearchActivity extends BaseActivity {
}
