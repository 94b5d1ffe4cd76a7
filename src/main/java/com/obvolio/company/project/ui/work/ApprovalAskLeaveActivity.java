/*
 * Screen for filing a leave request: the user picks a leave type from a fixed list and picks start
 * and end times. The user also types a reason, and the submit action sends all of this to the
 * server with the approver and copy-recipient ids. ApprovalUserUtil reports the chosen people
 * through two callbacks, and each callback refills an id list that the submit step reads later.
 * The pickers write their results straight into the text views, and onRightListener reads them
 * back, so the form's choices are held in the views themselves.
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

public class ApprovalAskLeaveActivity extends BaseActivity {
    /**
     * These three fields are assigned in initViews and read by the click listeners and by
     * onRightListener, so initViews must have run before either of those uses them.
     */
    DrawableTextView tvAskLeaveType, tvAskLeaveStartTime, tvAskLeaveEndTime;
    private EditText etAskLeaveReason;

    /**
     * Approver ids, in the order the callback delivered them; onRightListener passes this list as
     * it stands to addApprovalAskLeave.
     */
    private List<Integer> userIds = new ArrayList<>();
    private List<Integer> copyUserIds = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_approval_ask_leave;
    }

    @Override
    protected void initViews() {
        setTitleText2(R.string.work_approval_manage3);
        setRightText2(R.string.public_tijiao);
        setTitleBackgroundColor(android.R.color.white);

        tvAskLeaveType = findViewById(R.id.tvAskLeaveType);
        tvAskLeaveStartTime = findViewById(R.id.tvAskLeaveStartTime);
        tvAskLeaveEndTime = findViewById(R.id.tvAskLeaveEndTime);
        etAskLeaveReason = findViewById(R.id.etAskLeaveReason);
    }

    @Override
    protected void initDatas() {
        getApprovalTypeList();
        // The same 2 is passed as the first argument of addApprovalAskLeave on submit.
        new ApprovalUserUtil(ApprovalAskLeaveActivity.this, 2, new ApprovalUserUtil.UserUtilCallback() {
            @Override
            public void userCallback(List<PunchUserInfo> userInfos) {
                // Clearing first makes each callback replace the earlier picks instead of
                // appending to them, e.g. a callback with ids [3, 7] followed by one with [7]
                // leaves [7].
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
        tvAskLeaveType.setOnClickListener(v -> {
            // The list is rebuilt on every tap and holds seven fixed labels; only this first
            // option list is given to the picker, and the other two are null.
            List<String> types = new ArrayList<>();
            types.clear();
            types.add("事假");
            types.add("病假");
            types.add("年假");
            types.add("婚假");
            types.add("丧假");
            types.add("产假");
            types.add("其他");
            PickerViewUtil.mInstance().showOptionsPicker(ApprovalAskLeaveActivity.this, types, null, null, new PickerViewUtil.PickerCallback() {
                @Override
                public void timeCallback(String result) {

                }

                @Override
                public <T> void optionsCallback(T first, T second, T third) {
                    // first is the chosen label from the String list, so the cast to CharSequence
                    // holds.
                    tvAskLeaveType.setText((CharSequence) first);
                }
            });
        });

        tvAskLeaveStartTime.setOnClickListener(v -> {
            PickerViewUtil.mInstance().showTimeDatePicker(ApprovalAskLeaveActivity.this, new PickerViewUtil.PickerCallback() {
                @Override
                public void timeCallback(String result) {
                    // The picker's formatted string is shown here and later sent unchanged as the
                    // start time.
                    tvAskLeaveStartTime.setText(result);
                }

                @Override
                public <T> void optionsCallback(T first, T second, T third) {

                }
            });
        });

        tvAskLeaveEndTime.setOnClickListener(v -> {
            PickerViewUtil.mInstance().showTimeDatePicker(ApprovalAskLeaveActivity.this, new PickerViewUtil.PickerCallback() {
                @Override
                public void timeCallback(String result) {
                    tvAskLeaveEndTime.setText(result);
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
        // Checks run in this order: type, start time, end time; the first empty one shows its
        // toast and stops the submit, while the reason may be left empty.
        String type = tvAskLeaveType.getText().toString().trim();
        if (StringUtils.isEmpty(type)) {
            ToastUtils.showShort("请选择请假类型");
            return;
        }
        String startTime = tvAskLeaveStartTime.getText().toString().trim();
        String endTime = tvAskLeaveEndTime.getText().toString().trim();
        String content = etAskLeaveReason.getText().toString().trim();
        if (StringUtils.isEmpty(startTime)) {
            ToastUtils.showShort("请选择请假开始时间");
            return;
        }
        if (StringUtils.isEmpty(endTime)) {
            ToastUtils.showShort("请选择请假结束时间");
            return;
        }

        // The server receives the start time at index 0 and the end time at index 1.
        List<String> times = new ArrayList<>();
        times.clear();
        times.add(startTime);
        times.add(endTime);
        // The type is read again from the view here; the lambda shows a success toast and closes
        // the screen when HttpsUtil invokes it with the result.
        HttpsUtil.getInstance(this).addApprovalAskLeave(2, tvAskLeaveType.getText().toString().trim(), userIds, copyUserIds,
                times, content, result -> {
                    ToastUtils.showShort("请假申请提交成功");
                    finish();
                });
    }
}
