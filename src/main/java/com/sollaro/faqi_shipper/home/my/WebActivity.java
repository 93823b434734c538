/*
 * Shows the url extra in a WebView, with the title bar taken from the title extra and JavaScript
 * and DOM storage turned on.
 */
package com.sollaro.faqi_shipper.home.my;

import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.sollaro.faqi_shipper.R;
import com.sollaro.faqi_shipper.bases.BasesActivity;

/**
 * desc: 网页：标题为 extra "title"，显示 extra "url"
 */
public class WebActivity extends BasesActivity {
    @BindView(R.id.web_view)
    WebView web_view;

    @Override
    protected int getContentViewX() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        appBar(getIntent().getStringExtra("title"));
        WebSettings settings = web_view.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets pages that use localStorage or sessionStorage work.
        settings.setDomStorageEnabled(true);
        //页面内的链接在本页打开
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(getIntent().getStringExtra("url"));
    }
}
