package com.obvolio.company.project.ui.work;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.download.FileDownloadManager;
import com.obvolio.company.project.api.download.FileDownloadManagerListener;
import com.obvolio.company.project.bean.ProjectNoticeDetailBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

public class ProjectNoticeDetailActivity extends BaseActivity {

    private TextView tvTitle, tvTime;
    private WebView webView;
    private RelativeLayout viewLayout;
    private TbsReaderView tbsReaderView;
    /**
     * Stays 0 when the intent has no "han_id" extra.
     */
    private int han_id = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_notice_detail;
    }

    @Override
    protected void initViews() {
        setTitleText(null);
        tvTitle = findViewById(R.id.tvTitle);
        tvTime = findViewById(R.id.tvTime);
        webView = findViewById(R.id.webView);
        viewLayout = findViewById(R.id.viewLayout);
        // JavaScript stays off, and the default clients keep page loading inside this WebView.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    protected void initDatas() {
        han_id = getIntent().getIntExtra("han_id", 0);
        HttpsUtil.getInstance(this).getProjectNoticeDetail(han_id, response -> {
            String res = GsonUtils.toJson(response);
            ProjectNoticeDetailBean bean = ParseUtils.parseJsonObject(res, ProjectNoticeDetailBean.class);
            tvTitle.setText(bean.getTitle());
            tvTime.setText(bean.getCreate_time());
            //判断是否为文件类型
            if (bean.getContent().startsWith("http://") || bean.getContent().startsWith("https://")) {
                //文件类型
                File destFile = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FileDownloadManager.getFileNameByUrl(bean.getContent()));
                // The local file name is derived from the URL, so a file that has already been
                // fetched once opens from disk without a new download.
                boolean isExist = FileUtils.isFileExists(destFile);
                webView.setVisibility(View.GONE);
                viewLayout.setVisibility(View.VISIBLE);
                tbsReaderView = new TbsReaderView(ProjectNoticeDetailActivity.this, (i, o, o1) -> {
                });
                // MATCH_PARENT for both sizes, so the reader fills the layout.
                viewLayout.addView(tbsReaderView, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

                Bundle bundle = new Bundle();
                // Both bundle keys get the same path. preOpen is given the extension from the file
                // name, and openFile runs only when preOpen returns true; otherwise the reader
                // stays empty.
                if (isExist) {
                    bundle.putString("filePath", destFile.getAbsolutePath());
                    bundle.putString("tempPath", destFile.getAbsolutePath());
                    boolean result = tbsReaderView.preOpen(parseFormat(FileDownloadManager.getFileNameByUrl(bean.getContent())), false);
                    if (result) {
                        tbsReaderView.openFile(bundle);
                    }
                } else {
                    // The same bundle is passed on, and the reader view is already in the layout,
                    // so the download callback can open the file in place.
                    download(bundle, bean);
                }
            } else {
                //网页格式
                webView.setVisibility(View.VISIBLE);
                viewLayout.setVisibility(View.GONE);
                // A null base URL loads the content as a standalone HTML string, and UTF-8 is
                // declared so non-ASCII text renders correctly.
                webView.loadDataWithBaseURL(null, bean.getContent(), "text/html", "utf-8", null);
            }
        });
    }

    /**
     * Returns the text after the last dot, so "plan.v2.pdf" gives "pdf". For a name with no dot,
     * lastIndexOf returns -1 and the whole name is returned.
     */
    private String parseFormat(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    /**
     * Downloads the notice's URL into a file named by getFileNameByUrl. Only onSuccess touches the
     * reader, so after onFailed the layout stays visible but empty and the error is only logged.
     */
    private void download(Bundle bundle, ProjectNoticeDetailBean bean) {
        FileDownloadManager downloader = new FileDownloadManager(ProjectNoticeDetailActivity.this, bean.getContent(), FileDownloadManager.getFileNameByUrl(bean.getContent()));
        downloader.setListener(new FileDownloadManagerListener() {
            @Override
            public void onPrepare() {
                LogUtils.e("FileDownloadManager onPrepare");
            }

            @Override
            public void onSuccess(String absolutePath) {
                LogUtils.e("FileDownloadManager onSuccess = " + absolutePath);
                bundle.putString("filePath", absolutePath);
                bundle.putString("tempPath", absolutePath);
                boolean result = tbsReaderView.preOpen(parseFormat(FileDownloadManager.getFileNameByUrl(bean.getContent())), false);
                if (result) {
                    tbsReaderView.openFile(bundle);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                LogUtils.e("FileDownloadManager onFailed = " + e.getMessage());
            }
        }).download();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tbsReaderView is created only for file-link notices, so it is null after an HTML notice
        // or before the detail response arrives.
        if (tbsReaderView != null) {
            tbsReaderView.onStop();
        }
    }
}
