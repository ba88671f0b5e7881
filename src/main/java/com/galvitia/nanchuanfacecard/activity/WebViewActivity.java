/*
 * Displays the page at the "url" extra in a WebView that fills the screen.
 */
package com.galvitia.nanchuanfacecard.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.galvitia.nanchuanfacecard.BaseActivity;

/**
 * Shows the page of the "url" extra.
 */
public class WebViewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
