/*
 * Centered confirm dialog with a title, a message and two buttons. Either constructor stores the
 * texts, and onCreate applies them. A null or empty button text falls back to a default label.
 * Pressing submit calls the caller's OnClickListener.onSubmit and then dismisses. Pressing cancel
 * only dismisses and does not notify the caller.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.obvolio.company.project.R;

public class PopBaseConfirm extends CenterPopupView {

    private String title;
    private String content;
    private String submitText;
    private String cancelText;
    private TextView tvTitle, tvContent, tvSubmit, tvCancel;
    private OnClickListener mOnClickListener;

    /**
     * This constructor leaves submitText and cancelText null, so both buttons show their default
     * labels.
     */
    public PopBaseConfirm(Context context, String title, String content, OnClickListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.mOnClickListener = listener;
    }

    public PopBaseConfirm(Context context, String title, String content, String submitText, String cancelText, OnClickListener listener) {
        super(context);
        this.title = title;
        this.content = content;
        this.submitText = submitText;
        this.cancelText = cancelText;
        this.mOnClickListener = listener;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_base_confirm;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        tvTitle = findViewById(R.id.tvTitle);
        tvContent = findViewById(R.id.tvContent);
        tvSubmit = findViewById(R.id.tvSubmit);
        tvCancel = findViewById(R.id.tvCancel);

        tvTitle.setText(title);
        tvContent.setText(content);
        // StringUtils.isEmpty treats null and "" alike, so either constructor path can reach the
        // default here.
        if (StringUtils.isEmpty(submitText)) {
            tvSubmit.setText("确认");
        } else {
            tvSubmit.setText(submitText);
        }
        if (StringUtils.isEmpty(cancelText)) {
            tvCancel.setText("取消");
        } else {
            tvCancel.setText(cancelText);
        }

        tvSubmit.setOnClickListener(view -> {
            // The callback runs before dismiss, so it executes while the dialog is still showing.
            mOnClickListener.onSubmit();
            dismiss();
        });
        tvCancel.setOnClickListener(view -> dismiss());
    }

    public interface OnClickListener {
        void onSubmit();
    }
}
