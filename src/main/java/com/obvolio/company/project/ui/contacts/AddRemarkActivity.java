/*
 * Lets the user type a remark for a contact, hands it to whatever listens on the
 * "TAG_UPDATE_REMARK" BusUtils tag (such as ContactsDetailActivity_V2.onUpdateRemark), then
 * closes. BaseActivity drives setup through initViews and initListener and calls the right-action
 * hook.
 */
package com.obvolio.company.project.ui.contacts;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.ui.base.BaseActivity;

public class AddRemarkActivity extends BaseActivity implements View.OnClickListener{

    private AppCompatEditText et_remark;


    @Override
    protected void initDatas() {

    }

    @Override
    protected void initViews() {
        setTitleBackgroundColor(android.R.color.white);
        et_remark = findViewById(R.id.et_remark);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_delete).setOnClickListener(this);
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();

        // The blank check uses the trimmed text, so "   " is rejected with a prompt toast, while "
        // Bob " passes and is posted untrimmed, spaces included.
        if (StringUtils.isEmpty(et_remark.getText().toString().trim())) {
            ToastUtils.showShort("请输入备注");
            return;
        }

        // Posted before finish so the listening detail screen gets the remark and sends it to the
        // server.
        BusUtils.post("TAG_UPDATE_REMARK", et_remark.getText().toString());
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Clears the field; null becomes empty text.
                et_remark.setText(null);
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_remark;
    }
}
