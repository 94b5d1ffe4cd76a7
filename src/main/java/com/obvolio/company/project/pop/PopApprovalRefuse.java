/*
 * Shows the approval "refuse" dialog: the user chooses a refusal type with two radio buttons, must
 * enter a non-empty comment, and submit sends refuseApproval. Only a successful response runs the
 * caller's Callback and closes the dialog. When isBackUp is true, the second option is hidden, so
 * only type 1 can be sent.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;

public class PopApprovalRefuse extends BasePopupView {

    private EditText etContent;
    private RadioButton rbtnAll,rbtnUp;
    private int id;
    private boolean isBackUp;
    private Callback mCallback;

    public PopApprovalRefuse(Context context, boolean isBackUp, int id, Callback callback) {
        super(context);
        this.isBackUp = isBackUp;
        this.id = id;
        this.mCallback = callback;
    }

    /**
     * 自定义pop弹窗 控件
     */
    @Override
    protected void onCreate() {
        super.onCreate();
        rbtnAll = findViewById(R.id.rbtnAll);
        rbtnUp = findViewById(R.id.rbtnUp);
        // Hiding rbtnUp leaves rbtnAll checked below, so a back-up refusal always sends type 1.
        if(isBackUp){
            rbtnUp.setVisibility(View.GONE);
        }
        etContent = findViewById(R.id.etContent);
        rbtnAll.setChecked(true);
        rbtnUp.setChecked(false);

        findViewById(R.id.tvCancel).setOnClickListener(view -> dismiss());

        findViewById(R.id.tvSubmit).setOnClickListener(view -> refuse(view.getContext()));
    }

    private void refuse(Context context) {
        // The type defaults to 1 and becomes 2 only when rbtnUp alone is checked. Both checked, or
        // neither checked, also gives 1.
        int type=1;
        if(rbtnAll.isChecked()&&!rbtnUp.isChecked()){
           type=1;
        }else if(!rbtnAll.isChecked()&&rbtnUp.isChecked()){
           type=2;
        }

        // An empty or whitespace-only comment is rejected before any request is made.
        if(StringUtils.isEmpty(etContent.getText().toString().trim())){
            ToastUtils.showShort("请输入审核意见");
            return;
        }

        HttpsUtil
                .getInstance(context)
                .refuseApproval(id, type,
                        etContent.getText().toString().trim(), new HttpsCallback() {
                            @Override
                            public void success(Object o) {
                                // The caller is notified first, and the dialog is then dismissed.
                                mCallback.callback();
                                dismiss();
                            }
                        });
    }

    @Override
    protected int getPopupLayoutId() {
        return R.layout.pop_approval_refuse;
    }

    public interface Callback {
        void callback();
    }
}
