package com.galvitia.nanchuanfacecard.adapter;

/**
 * A product list adapter; HomeFragment only declares a field of it.
 */
public class ProductListAdapter {
}
