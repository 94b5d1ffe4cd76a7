/*
 * Lets the user edit their real name. The base class's right-action hook trims the input, shows a
 * toast if nothing remains, and otherwise sends the trimmed name through HttpsUtil.editName. The
 * delete icon clears the field.
 */
package com.obvolio.company.project.ui.work;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.ui.base.BaseActivity;

public class ChangeNameActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatEditText et_name;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_name;
    }

    @Override
    protected void initViews() {
        setTitleText2(R.string.public_real_name);
        et_name = findViewById(R.id.et_name);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_delete).setOnClickListener(this);
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // Because of the trim, whitespace-only input counts as empty and nothing is sent.
        if (StringUtils.isEmpty(et_name.getText().toString().trim())) {
            ToastUtils.showShort("请输入姓名");
            return;
        }
        HttpsUtil.getInstance(this).editName(et_name.getText().toString().trim());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // Setting null empties the field, leaving the user to type a new name.
                et_name.setText(null);
                break;
            default:
                break;
        }
    }

}
