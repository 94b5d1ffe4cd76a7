/*
 * Shows one notice fetched by the id passed in the intent. initViews makes the title bar
 * transparent, lays the immersive status bar over top_layout and configures the WebView. initDatas
 * requests the notice, fills the title and date views, and loads the notice's HTML body into the
 * WebView. Each time a page finishes loading, imgReset runs a script that fits images to the view
 * width. The ImmersionBar setup is released in onDestroy.
 */
package com.obvolio.company.project.ui.work;

import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.CompanyNoticeBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;

public class NoticeDetailActivity extends BaseActivity {

    private WebView content;
    private int id;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_notice_detail;
    }

    @Override
    protected void initViews() {
        setTitleText(null);
        setTitleBackgroundColor(android.R.color.transparent);
        setStatusBarHeight(android.R.color.transparent);
        hideTitleBottomView();
        //初始化沉浸式
        ImmersionBar.with(this)
                .titleBar(R.id.top_layout)
                .fitsSystemWindows(false)
                .init();
        content = findViewById(R.id.content);
        // JavaScript has to be on for the javascript: URL in imgReset to run.
        content.getSettings().setJavaScriptEnabled(true);
        content.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置Web视图
        content.setWebChromeClient(new WebChromeClient());
        content.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Runs after every finished page load, including the HTML given to
                // loadDataWithBaseURL, so images are resized once they are in the DOM.
                imgReset();
            }
        });
    }

    private void imgReset() {
        // The script sets max-width 100% and height auto on every img element. Wider images then
        // shrink to the view width and keep their aspect ratio.
        content.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName('img'); " +
                "for(var i=0;i<objs.length;i++) " +
                "{"
                + "var img = objs[i]; " +
                " img.style.maxWidth = '100%';"+"img.style.height='auto';" +
                "}" +
                "})()");
    }

    @Override
    protected void initDatas() {
        // If the extra is missing, id is 0, and that value is still sent in the request.
        id = getIntent().getIntExtra("id", 0);
        HttpsUtil.getInstance(this).getNoticeDetail(id, data -> {
            CompanyNoticeBean noticeBean=ParseUtils.parseJsonObject(GsonUtils.toJson(data),CompanyNoticeBean.class);
//            Load html content
            ((TextView) findViewById(R.id.tv_notice_title)).setText(noticeBean.getTitle());
            ((TextView) findViewById(R.id.tv_notice_date)).setText(noticeBean.getCreate_time());

            // A null base URL and null history URL are passed, and the body is read as UTF-8 HTML.
            content.loadDataWithBaseURL(null, noticeBean.getContent(), "text/html", "utf-8", null);
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.destroy(NoticeDetailActivity.this, null);
    }
}
