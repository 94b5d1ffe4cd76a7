/*
 * Submits an approval request for one project made up of an amount, a date, optional notes, the
 * chosen approvers and optional copy recipients. ApprovalUserUtil reports the people selected
 * through two callbacks, which refresh userIds and copyUserIds. The date comes from a time picker
 * and is written into tvDate. The right button checks the three required inputs in order, sends
 * the request and closes the screen on success.
 */
package com.obvolio.company.project.ui.work;

import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.PunchUserInfo;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ApprovalUserUtil;
import com.obvolio.company.project.util.PickerViewUtil;
import com.obvolio.company.project.view.DrawableTextView;

import java.util.ArrayList;
import java.util.List;

public class ProjectContractAddActivity extends BaseActivity {

    DrawableTextView tvDate;
    private EditText et_money, et_content;
    private int project_id = 0, type = 0;
    /**
     * Ids of the chosen approvers; each callback clears the list and refills it with the latest
     * selection.
     */
    private List<Integer> userIds = new ArrayList<>();
    private List<Integer> copyUserIds = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_contract_add;
    }

    @Override
    protected void initViews() {
        setTitleText2(R.string.work_project_contract_add);
        setRightText2(R.string.public_tijiao);
        et_money = findViewById(R.id.et_money);
        tvDate = findViewById(R.id.tvDate);
        et_content = findViewById(R.id.et_content);
    }

    @Override
    protected void initDatas() {
        // As in ProjectContractActivity, the intent must carry extras; a missing project_id reads
        // as 0.
        project_id = getIntent().getExtras().getInt("project_id");
        new ApprovalUserUtil(this, 1, new ApprovalUserUtil.UserUtilCallback() {
            @Override
            public void userCallback(List<PunchUserInfo> list) {
                userIds.clear();
                for (PunchUserInfo info : list) {
                    userIds.add(info.getId());
                }
            }

            @Override
            public void copyUserCallback(List<PunchUserInfo> list) {
                copyUserIds.clear();
                for (PunchUserInfo info : list) {
                    copyUserIds.add(info.getId());
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // The picked time string is shown in tvDate and later read back from it as the submitted
        // date; the options callback does nothing here.
        tvDate.setOnClickListener(view -> PickerViewUtil.mInstance().showTimePicker(this, new PickerViewUtil.PickerCallback() {
            @Override
            public void timeCallback(String time) {
                tvDate.setText(time);
            }

            @Override
            public <T> void optionsCallback(T option1, T option2, T option3) {

            }
        }));
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        String cash = et_money.getText().toString().trim();
        String date = tvDate.getText().toString().trim();
        String content = et_content.getText().toString().trim();
        // The checks run in the order amount, date, approvers, and the first one that fails shows
        // a toast and stops. Copy recipients and content may be empty.
        if (StringUtils.isEmpty(cash)) {
            ToastUtils.showShort("请输入审批金额");
            return;
        }
        if (StringUtils.isEmpty(date)) {
            ToastUtils.showShort("请选择收款日期");
            return;
        }
        if (userIds.size() == 0) {
            ToastUtils.showShort("请选择审批人");
            return;
        }
        HttpsUtil.getInstance(this).addProjectShoukuanApproval(project_id, cash, date, content, userIds, copyUserIds, new HttpsCallback() {
            @Override
            public void success(Object o) {
                finish();
            }
        });
    }
}
