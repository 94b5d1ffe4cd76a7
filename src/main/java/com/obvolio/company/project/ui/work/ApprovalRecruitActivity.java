/*
 * Screen for filing a recruitment request: it collects a position type, a headcount, an expected
 * arrival time from a date picker and a description of the need. It then submits them with
 * approver and copy-recipient ids that ApprovalUserUtil delivers through callbacks. Every field is
 * required, and onRightListener checks them in order before calling HttpsUtil.
 */
package com.obvolio.company.project.ui.work;

import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.PunchUserInfo;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ApprovalUserUtil;
import com.obvolio.company.project.util.PickerViewUtil;
import com.obvolio.company.project.view.DrawableTextView;

import java.util.ArrayList;
import java.util.List;

public class ApprovalRecruitActivity extends BaseActivity {
    private EditText etType, etNum, etReason;
    DrawableTextView tvTime;

    /**
     * Refilled from scratch by userCallback; sent as the approver list on submit.
     */
    private List<Integer> userIds = new ArrayList<>();
    private List<Integer> copyUserIds = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_approval_recruit;
    }

    @Override
    protected void initViews() {
        setTitleText2(R.string.work_approval_recruit);
        setRightText2(R.string.public_tijiao);
        setTitleBackgroundColor(android.R.color.white);

        etType = findViewById(R.id.etType);
        etNum = findViewById(R.id.etNum);
        tvTime = findViewById(R.id.tvTime);
        etReason = findViewById(R.id.etReason);
    }

    @Override
    protected void initDatas() {
        getApprovalTypeList();

        // This screen passes 0 here, while the request it sends starts with 5.
        new ApprovalUserUtil(this, 0, new ApprovalUserUtil.UserUtilCallback() {
            @Override
            public void userCallback(List<PunchUserInfo> userInfos) {
                // Clearing before adding means a later callback replaces the earlier selection
                // rather than extending it.
                userIds.clear();
                for (PunchUserInfo info : userInfos) {
                    userIds.add(info.getId());
                }
            }

            @Override
            public void copyUserCallback(List<PunchUserInfo> userInfos) {
                copyUserIds.clear();
                for (PunchUserInfo info : userInfos) {
                    copyUserIds.add(info.getId());
                }
            }
        });
    }

    @Override
    protected void initListener() {
        tvTime.setOnClickListener(v -> {
            hideKeyboard();
            PickerViewUtil.mInstance().showTimeDatePicker(ApprovalRecruitActivity.this, new PickerViewUtil.PickerCallback() {
                @Override
                public void timeCallback(String result) {
                    // The picked string is stored only in this view, and onRightListener reads it
                    // back as the arrival time.
                    tvTime.setText(result);
                }

                @Override
                public <T> void optionsCallback(T first, T second, T third) {

                }

            });
        });
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // Each check shows its own toast and returns, so only the first missing field is reported.
        String type = etType.getText().toString().trim();
        if (StringUtils.isEmpty(type)) {
            ToastUtils.showShort("请输入岗位类型");
            return;
        }
        String num = etNum.getText().toString().trim();
        // Only the exact text "0" is turned away besides empty input: "" and "0" stop here, while
        // "3" passes and becomes 3 through Integer.valueOf below.
        if (StringUtils.isEmpty(num) || num.equals("0")) {
            ToastUtils.showShort("请输入需求人数");
            return;
        }
        String time = tvTime.getText().toString().trim();
        if (StringUtils.isEmpty(time)) {
            ToastUtils.showShort("请选择预计到岗时间");
            return;
        }
        String reason = etReason.getText().toString().trim();
        if (StringUtils.isEmpty(reason)) {
            ToastUtils.showShort("请输入岗位需求");
            return;
        }
        // Argument order is type, approvers, copy recipients, headcount, reason, then time, which
        // differs from the order the fields were read.
        HttpsUtil.getInstance(this).addApprovalRecruit(5, etType.getText().toString().trim(), userIds,
                copyUserIds, Integer.valueOf(num), reason, time,
                result -> {
                    ToastUtils.showShort("招聘申请提交成功");
                    finish();
                });
    }
}
