/*
 * Popup for creating a new document category. Save trims the name, and if it is blank it shows a
 * toast and stays open. Otherwise it sends the name with HttpsUtil.addDocsType and dismisses only
 * inside the success callback.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;

public class PopDocsClassAdd extends BasePopupView {

    private EditText et_class;

    public PopDocsClassAdd(Context context) {
        super(context);
    }

    @Override
    protected int getPopupLayoutId() {
        return R.layout.pop_docs_class_add;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        et_class = findViewById(R.id.et_class);
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        findViewById(R.id.btnSave).setOnClickListener(v -> {
            String name = et_class.getText().toString().trim();
            if (StringUtils.isEmpty(name)) {
                ToastUtils.showShort("请输入分类名称");
                return;
            }

            HttpsUtil.getInstance(v.getContext()).addDocsType(name, new HttpsCallback() {
                @Override
                public void success(Object object) {
                    // Nothing else is notified here, so a category list already on screen is not
                    // refreshed by this popup.
                    dismiss();
                }
            });


        });
    }
}
