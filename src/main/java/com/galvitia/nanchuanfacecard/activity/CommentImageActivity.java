/*
 * Builds an image pager from the string array extra "images". It makes one ImageView page per URL
 * and hands the pages to a ViewPager that becomes the whole content view.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.galvitia.nanchuanfacecard.BaseActivity;
import com.galvitia.nanchuanfacecard.adapter.ViewPagerAdapter;
import com.galvitia.nanchuanfacecard.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of the "images" extra, one page each.
 */
public class CommentImageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<View> pages = new ArrayList<>();
        // The extra must be present, because the loop reads it directly. Pages keep the order of
        // the array, so index i of the array is page i.
        for (String url : getIntent().getStringArrayExtra("images")) {
            ImageView image = new ImageView(this);
            ImageUtil.displayImageUseDefOptions(url, image);
            pages.add(image);
        }
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new ViewPagerAdapter(pages));
        setContentView(pager);
    }
}
