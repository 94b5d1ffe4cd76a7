/*
 * Shows a centred XPopup dialog asking the user to accept a shared item. onCreate binds the views,
 * fills in the sender's avatar and name, then calls getSuffixName to show either an image preview
 * or the share's file name. Cancel only dismisses; submit calls the listener first and then
 * dismisses. Both the listener and the ShareBean are used without null checks, so callers must
 * pass non-null values, and getShareName() must also be non-null.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.core.CenterPopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.share.ShareBean;
import com.obvolio.company.project.constant.ObvolioConstants;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.util.GroupAvatarUtil;
import com.obvolio.company.project.view.roundedImageView.RoundedImageView;

public class PopAcceptShare extends CenterPopupView {

    private OnSubmitListener onSubmitListener;
    private RoundedImageView ivAvatar;
    private TextView tvName;
    private ImageView ivImage;
    private TextView tvContent;

    private ShareBean shareBean;
    private String userAvatar;

    /**
     * userAvatar is used only when the share's type is 1; for type 2 the avatar comes from the
     * share's rid instead.
     */
    public PopAcceptShare(Context context, String userAvatar, ShareBean shareBean,OnSubmitListener onSubmitListener) {
        super(context);
        this.userAvatar = userAvatar;
        this.shareBean = shareBean;
        this.onSubmitListener = onSubmitListener;
    }

    public interface OnSubmitListener {
        void onSubmit();
    }

    @Override
    protected int getImplLayoutId() {
        // CenterPopupView places this layout inside its own centred container.
        return R.layout.pop_accept_share;
    }

    /**
     * 自定义pop弹窗 控件
     */
    @Override
    protected void onCreate() {
        super.onCreate();

        ivAvatar = findViewById(R.id.ivAvatar);
        tvName = findViewById(R.id.tvName);

        ivImage = findViewById(R.id.ivImage);
        tvContent = findViewById(R.id.tvContent);

        // Type 1 loads the single user's avatar URL, and type 2 builds a group avatar from the
        // rid. Any other type leaves ivAvatar as the layout defines it.
        if (shareBean.getType() == 1) {
            GlideUtil.createGlide().show(getContext(), userAvatar, ivAvatar);
        } else if(shareBean.getType() == 2){
            GroupAvatarUtil.getGroupAvatar(shareBean.getRid(),ivAvatar);
        }
        tvName.setText(shareBean.getUserName());
        getSuffixName();

        findViewById(R.id.tvCancel).setOnClickListener(view -> dismiss());

        // The listener runs before dismiss, so its work happens while the dialog is still
        // attached.
        findViewById(R.id.tvSubmit).setOnClickListener(view -> {
            onSubmitListener.onSubmit();
            dismiss();
        });

    }

    /**
     * 获取后缀名称，图片显示预览，其他显示文件名
     */
    private void getSuffixName() {

        // A name with no dot has no suffix to test, so it is shown as text. The early return also
        // avoids lastIndexOf returning -1, which would make substring throw.
        if (!shareBean.getShareName().contains(".")) {
            ivImage.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(shareBean.getShareName());
            return;
        }

        // The suffix is taken from the last dot onward: "report.v2.png" gives ".png" (an image
        // preview), while "scan.PNG" gives ".PNG", which matches no case and is shown as text. A
        // name ending in a dot gives ".", which also falls to text.
        String fileEndsWith = shareBean.getShareName().substring(shareBean.getShareName().lastIndexOf("."));
        switch (fileEndsWith) {
            case ObvolioConstants.SuffixName.PNG:
            case ObvolioConstants.SuffixName.JPG:
            case ObvolioConstants.SuffixName.JPEG:
            case ObvolioConstants.SuffixName.GIF:
            case ObvolioConstants.SuffixName.BMP:
            case ObvolioConstants.SuffixName.SVG:
            case ObvolioConstants.SuffixName.PSD:
            case ObvolioConstants.SuffixName.WEBP:
                // Only image suffixes load the share URL into ivImage; the text view is hidden so
                // that just one of the two is ever visible.
                ivImage.setVisibility(View.VISIBLE);
                tvContent.setVisibility(View.GONE);
                GlideUtil.createGlide().show(getContext(), shareBean.getShareUrl(), ivImage);
                break;
            // These document suffixes fall through into default, so they are treated exactly like
            // any unknown suffix: the file name is shown as text.
            case ObvolioConstants.SuffixName.TXT:
            case ObvolioConstants.SuffixName.TEXT:
            case ObvolioConstants.SuffixName.DOC:
            case ObvolioConstants.SuffixName.DOCX:
            case ObvolioConstants.SuffixName.PDF:
            case ObvolioConstants.SuffixName.XLS:
            case ObvolioConstants.SuffixName.XLSX:
            case ObvolioConstants.SuffixName.PPT:
            case ObvolioConstants.SuffixName.PPTX:
            case ObvolioConstants.SuffixName.ZIP:
            case ObvolioConstants.SuffixName.RAR:
            default:
                ivImage.setVisibility(View.GONE);
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(shareBean.getShareName());
                break;
        }

    }
}
