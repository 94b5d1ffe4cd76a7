package com.obvolio.company.project.ui.docs;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.DocsBean;
import com.obvolio.company.project.ui.base.BaseActivity;

/**
 * 文档详情
 */
public class DocsDetailActivity extends BaseActivity {
    private DocsBean bean;
    private TextView tv_docs_title;
    private TextView tv_docs_time;
    private WebView webView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_docs_detail;
    }

    @Override
    protected void initViews() {
        setTitleText(null);
        setTitleBackgroundColor(android.R.color.transparent);
        hideTitleBottomView();
        tv_docs_title = findViewById(R.id.tv_docs_title);
        tv_docs_time = findViewById(R.id.tv_docs_time);
        webView = findViewById(R.id.webView);
        // With these default clients set, link navigation stays inside this WebView instead of
        // going to an external browser.
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initDatas() {
        bean = (DocsBean) getIntent().getSerializableExtra("object");
        tv_docs_title.setText(bean.getTitle());
        // Author name and time are joined by a full-width separator into one line.
        tv_docs_time.setText(bean.getName() + "丨" + bean.getAtime());
        if (bean.getContent().startsWith("http://") || bean.getContent().startsWith("https://")) {//是链接
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(bean.getContent());
        } else {
            webView.getSettings().setJavaScriptEnabled(false);
            // With no base URL, relative paths in the HTML are not resolved against any site.
            webView.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
        }
    }

    @Override
    protected void initListener() {

    }
}
