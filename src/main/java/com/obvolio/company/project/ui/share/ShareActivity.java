/*
 * Receives a file shared from another app, shows its name with a type icon or thumbnail, and lets
 * the user preview it or pass it on to chat selection. The file path comes from the stream URI and
 * is accepted only after a check against this app's data directory. preview() serves both jobs:
 * with false it fills the on-screen card, with true it opens a document viewer or an image popup
 * chosen by extension. Both action buttons do nothing until a path has been accepted.
 */
package com.obvolio.company.project.ui.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.XPopupImageLoader;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ProjectContractDetailBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.work.ProjectDocumentActivity;
import com.obvolio.company.project.util.GlideUtil;

import java.io.File;
import java.io.IOException;

public class ShareActivity extends BaseActivity {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivImage)
    ImageView ivImage;
    @BindView(R.id.tvName)
    TextView tvName;

    /**
     * Stays null when the intent had no stream URI or the file was rejected, which makes the chat
     * and preview buttons return early.
     */
    private String path;


    @Override
    protected void initViews() {

        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        tvTitle.setText("分享到\"示例\"");
    }

    @Override
    protected void initDatas() {

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        // Only EXTRA_STREAM is read; an intent without it leaves the card empty.
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (uri == null) {
            return;
        }
        // A URI that cannot become a File, or one that isInAppDataDir rejects, is dropped without
        // a message.
        File file = UriUtils.uri2File(uri);
        if (file == null || isInAppDataDir(uri, file)) {
            return;
        }
        path = file.getPath();
        preview(path, false);
    }

    /**
     * Returns true to reject. Canonical paths are compared so links and ".." segments resolve
     * before the prefix test. Files outside the data directory are accepted; inside it only a
     * content URI whose file lies under the cache directory passes. An IOException while resolving
     * counts as a rejection.
     */
    private boolean isInAppDataDir(Uri uri, File file) {
        try {
            String canonical = file.getCanonicalPath();
            // The trailing separator keeps a sibling sharing the prefix out, e.g. with data dir
            // "/d/app" the prefix is "/d/app/", so "/d/appx/f" is not treated as inside.
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath() + File.separator;
            if (!canonical.startsWith(dataDir)) {
                return false;
            }
            String cacheDir = getCacheDir().getCanonicalPath() + File.separator;
            // E.g. a content URI whose file is "<cache>/f.pdf" gives false and is kept, while the
            // same file reached through a file URI gives true.
            return !(ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) && canonical.startsWith(cacheDir));
        } catch (IOException e) {
            return true;
        }
    }

    @Override
    protected void initListener() {

        findViewById(R.id.tvClose).setOnClickListener(v -> {
            finish();
        });

        findViewById(R.id.tvChat).setOnClickListener(v -> {

            if (StringUtils.isEmpty(path)) {
                return;
            }
            // The name is passed as empty, which the group list reads as a file share.
            ChooseChatActivity.startChooseChatActivity(this, path, "");
        });

        findViewById(R.id.tvPreview).setOnClickListener(v -> {

            if (StringUtils.isEmpty(path)) {
                return;
            }
            preview(path, true);
        });
    }

    /**
     * The title is the text after the last "/", e.g. "/storage/Download/plan.docx" gives
     * "plan.docx" and extension ".docx". Matching is case-sensitive, so "PLAN.DOCX" falls to the
     * default case.
     */
    private void preview(String filePath, boolean isPreview) {

        LogUtils.e("filePath = " + filePath);
        ProjectContractDetailBean.HetongBean bean = new ProjectContractDetailBean.HetongBean();

        bean.setTitle(filePath.substring(filePath.lastIndexOf("/") + 1));
        bean.setUrl(filePath);

        if (isPreview) {

            // Without a dot lastIndexOf returns -1 and substring would throw, so a toast is shown
            // first.
            if (!bean.getTitle().contains(".")) {

                ToastUtils.showShort("无法打开此类型的文件");
                return;
            }
            switch (bean.getTitle().substring(bean.getTitle().lastIndexOf("."))) {

                case ".doc":
                case ".docx":
                case ".pdf":
                case ".ppt":
                case ".pptx":
                case ".txt":
                case ".text":
                case ".xls":
                case ".xlsx":
                    // The bean's url holds the local path here, not a remote address.
                    ProjectDocumentActivity.startProjectDocumentActivity(this, bean, 1);
                    break;
                case ".png":
                case ".jpg":
                case ".jpeg":
                case ".gif":
                case ".bmp":
                case ".svg":
                case ".psd":
                case ".webp":
                    // The viewer is attached to whichever activity is on top and shown only if
                    // that activity is still alive.
                    Activity topActivity = ActivityUtils.getTopActivity();
                    if (ActivityUtils.isActivityAlive(topActivity)) {
                        new XPopup.Builder(topActivity)
                                .asImageViewer(new ImageView(topActivity), filePath, new XPopupImageLoader() {
                                    @Override
                                    public void loadImage(int position, @NonNull Object uri, @NonNull ImageView imageView) {
                                        // Loads the path at original size instead of scaling it to
                                        // the view.
                                        Glide.with(imageView).load(filePath).apply(new RequestOptions().override(Target.SIZE_ORIGINAL)).into(imageView);
                                    }

                                    @Override
                                    public File getImageFile(@NonNull Context context, @NonNull Object uri) {
                                        try {
                                            // Blocks until Glide has the file; on any failure the
                                            // trace is printed and null is returned.
                                            return Glide.with(context).downloadOnly().load(uri).submit().get();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return null;
                                    }
                                })
                                .show();
                    }
                    break;
                default:

                    ToastUtils.showShort("无法打开此类型的文件");
                    break;
            }
        } else {

            // Card mode always shows the name, then picks an icon by extension, using the unknown
            // icon for no dot or no match.
            tvName.setText(bean.getTitle());

            if (!bean.getTitle().contains(".")) {

                ivImage.setImageResource(R.mipmap.icon_file_unknown);
                return;
            }
            switch (bean.getTitle().substring(bean.getTitle().lastIndexOf("."))) {

                case ".doc":
                case ".docx":
                    ivImage.setImageResource(R.mipmap.icon_file_word);
                    break;
                case ".pdf":
                    ivImage.setImageResource(R.mipmap.icon_file_pdf);
                    break;
                case ".ppt":
                case ".pptx":
                    ivImage.setImageResource(R.mipmap.icon_file_ppt);
                    break;
                case ".txt":
                case ".text":
                    ivImage.setImageResource(R.mipmap.icon_file_txt);
                    break;
                case ".xls":
                case ".xlsx":
                    ivImage.setImageResource(R.mipmap.icon_file_excel);
                    break;
                case ".png":
                case ".jpg":
                case ".jpeg":
                case ".gif":
                case ".bmp":
                case ".svg":
                case ".psd":
                case ".webp":
                    // Image files show the file itself as a centre-cropped thumbnail instead of a
                    // fixed icon.
                    ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    GlideUtil.createGlide().show(this, bean.getUrl(), ivImage);
                    break;
                case ".zip":
                case ".rar":
                    ivImage.setImageResource(R.mipmap.icon_file_rar);
                    break;
                default:
                    ivImage.setImageResource(R.mipmap.icon_file_unknown);
                    break;
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_accept_share;
    }
}
