package com.galvitia.nanchuanfacecard.activity;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * 酒店详情: its screen is not part of this code.
 */
public class HotelDetails extends BaseActivity {
}
