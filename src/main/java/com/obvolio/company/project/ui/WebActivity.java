/*
 * Shows a web page in a WebView under the base title bar, taking the title and url from the Intent
 * extras that startWebActivity puts in. A plain WebViewClient keeps link navigation inside this
 * WebView instead of handing it to a browser, and JavaScript is enabled for the loaded page.
 */
package com.obvolio.company.project.ui;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvolio.company.project.R;
import com.obvolio.company.project.ui.base.BaseActivity;

/**
 * 网页（隐私协议等）：标题栏 + WebView
 */
public class WebActivity extends BaseActivity {

    public static void startWebActivity(Context context, String title, String url) {
        context.startActivity(new Intent(context, WebActivity.class).putExtra("title", title).putExtra("url", url));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        setTitleText(getIntent().getStringExtra("title"));
    }

    @Override
    protected void initDatas() {
        WebView webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initListener() {
    }
}
