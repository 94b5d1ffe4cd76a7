/*
 * Shows a contract document whose bean arrives in the launching Intent. initDatas maps the URL's
 * extension to a format code. For a recognised format it hides the WebView and places a
 * TbsReaderView in viewLayout. A remote URL opens from a cached copy in the app's external
 * Downloads directory if one exists; otherwise download fetches it and opens it once saved. A
 * local path opens directly, and onDestroy stops the reader view if one was created.
 */
package com.obvolio.company.project.ui.work;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.download.FileDownloadManager;
import com.obvolio.company.project.api.download.FileDownloadManagerListener;
import com.obvolio.company.project.bean.ProjectContractDetailBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.tencent.smtt.sdk.TbsReaderView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;

/**
 * 预览合同文档
 */
public class ProjectDocumentActivity extends BaseActivity {

    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.viewLayout)
    RelativeLayout viewLayout;
    private TbsReaderView tbsReaderView;

    /**
     * 预览分享文档
     */
    public static final int TYPE_SHARE = 1;
    /**
     * 预览项目文档
     */
    public static final int TYPE_PROJECT = 2;
    /**
     * The document to show; its title and url drive the whole screen.
     */
    private ProjectContractDetailBean.HetongBean bean;

    // 文档格式
    private static final int FT_UNKNOWN = -1;
    /**
     * These codes only decide whether the reader view is used. The format string passed to the
     * reader comes from the file name instead.
     */
    private static final int FT_DOC = 0;
    private static final int FT_DOCX = 1;
    private static final int FT_PPT = 2;
    private static final int FT_PPTX = 3;
    private static final int FT_TXT = 4;
    private static final int FT_XLS = 6;
    private static final int FT_XLSX = 7;
    private static final int FT_PDF = 8;

    /**
     * The bean is stored under "bean" and the type under "type", the keys initDatas reads back.
     */
    public static void startProjectDocumentActivity(Context context, ProjectContractDetailBean.HetongBean bean, int type) {
        Intent intent = new Intent(context, ProjectDocumentActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_document;
    }

    @Override
    protected void initViews() {
        // Configured here, but initDatas hides it for every recognised format and loads nothing
        // into it.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        webView.getSettings().setSupportZoom(true);          //支持缩放
        webView.getSettings().setBuiltInZoomControls(true);  //启用内置缩放装置
        webView.getSettings().setDisplayZoomControls(true); //显示原生的缩放控件
    }

    @Override
    protected void initDatas() {
        bean = (ProjectContractDetailBean.HetongBean) getIntent().getSerializableExtra("bean");
        // Falls back to TYPE_PROJECT when no type extra is present.
        int intent_type = getIntent().getIntExtra("type", TYPE_PROJECT);
        setTitleText(bean.getTitle());

        String url = bean.getUrl();
        int format = FT_UNKNOWN;
        // The extension is taken with its dot and matched case-sensitively, so "a.PDF" yields
        // ".PDF", matches no case, and leaves format at FT_UNKNOWN.
        String end = url.substring(url.lastIndexOf("."));
        switch (end) {
            case ".text":
                format = FT_TXT;
                break;
            case ".txt":
                format = FT_TXT;
                break;
            case ".doc":
                format = FT_DOC;
                break;
            case ".docx":
                format = FT_DOCX;
                break;
            case ".ppt":
                format = FT_PPT;
                break;
            case ".pptx":
                format = FT_PPTX;
                break;
            case ".xls":
                format = FT_XLS;
                break;
            case ".xlsx":
                format = FT_XLSX;
                break;
            case ".pdf":
                format = FT_PDF;
                break;
        }
        // FT_UNKNOWN matches no case and there is no default, so nothing is displayed.
        switch (format) {
            case FT_TXT:
            case FT_DOC:
            case FT_DOCX:
            case FT_PPT:
            case FT_PPTX:
            case FT_XLS:
            case FT_XLSX:
            case FT_PDF:
                webView.setVisibility(View.GONE);
                viewLayout.setVisibility(View.VISIBLE);
                tbsReaderView = new TbsReaderView(this, (integer, o, o1) -> {

                });
                viewLayout.addView(tbsReaderView, new RelativeLayout.LayoutParams
                        (RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                Bundle bundle = new Bundle();
                // Any URL containing an http or https scheme counts as remote.
                if (bean.getUrl().contains("http://") || bean.getUrl().contains("https://")) {
                    //存储路径
                    File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FileDownloadManager.getFileNameByUrl(bean.getUrl()));
                    if (FileUtils.isFileExists(file)) {
                        bundle.putString("filePath", file.getAbsolutePath());
                        bundle.putString("tempPath", file.getAbsolutePath());
                        String format1 = parseFormat(FileDownloadManager.getFileNameByUrl(bean.getUrl()));
                        // preOpen receives the bare extension, such as "pdf". openFile runs only
                        // if the reader accepts it; otherwise the view stays blank.
                        boolean openFileReady = tbsReaderView.preOpen(format1, false);
                        if (openFileReady) {
                            tbsReaderView.openFile(bundle);
                        }
                    } else {
                        download(bundle);
                    }
                } else {
                    // A local path opens in place, with the format taken from the path as above.
                    bundle.putString("filePath", bean.getUrl());
                    //临时目录，一般放置解压文件之用
                    bundle.putString("tempPath", getExternalFilesDir(File.separator + AppUtils.getAppPackageName() + File.separator).getPath());
                    String format1 = parseFormat(bean.getUrl());
                    boolean openFileReady = tbsReaderView.preOpen(format1, false);
                    if (openFileReady) {
                        tbsReaderView.openFile(bundle);
                    }
                }
                break;
        }
    }

    /**
     * Returns the text after the last dot, so "contract.docx" gives "docx". With no dot,
     * lastIndexOf gives -1, so the whole name is returned.
     */
    private String parseFormat(String fileName) {
        return fileName.substring(fileName.lastIndexOf(".") + 1);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
    }

    /**
     * 下载文件
     */
    private void download(Bundle bundle) {
        // Saves under the same name used for the cache check in initDatas, so a later visit finds
        // the file.
        new FileDownloadManager(this, bean.getUrl(), FileDownloadManager.getFileNameByUrl(bean.getUrl())).setListener(new FileDownloadManagerListener() {
            @Override
            public void onPrepare() {
                LogUtils.e("FileDownloadManager onPrepare");
            }

            @Override
            public void onSuccess(String path) {
                LogUtils.e("FileDownloadManager onSuccess = " + path);
                // This is the bundle created in initDatas, now filled with the saved path.
                bundle.putString("filePath", path);
                bundle.putString("tempPath", path);
                String format = parseFormat(FileDownloadManager.getFileNameByUrl(bean.getUrl()));
                boolean openFileReady = tbsReaderView.preOpen(format, false);
                if (openFileReady) {
                    tbsReaderView.openFile(bundle);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // A failure is only logged, and the screen stays empty.
                LogUtils.e("FileDownloadManager onFailed = " + e.getMessage());
            }
        }).download();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // tbsReaderView exists only when a recognised format reached the reader branch, hence the
        // null check.
        if (tbsReaderView != null) {
            tbsReaderView.onStop();
        }
    }
}
