package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 电影票详情: its screen is not part of this code.
 */
public class FilmTicketDetails extends BaseActivity {
}
