/*
 * Builds and submits an overtime request. Each of the two time pickers writes its formatted time
 * into the start or end view, and every pick recomputes the whole-hour span shown in tvWorkHour.
 * ApprovalUserUtil reports the chosen approvers and copy recipients through callbacks, which
 * replace userIds and copyUserIds. On submit, the fields are validated in order. If all pass, the
 * times, reason, hour text and both id lists go to addApprovalWork, and the screen closes on
 * success.
 */
package com.obvolio.company.project.ui.work;

import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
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

public class ApprovalWorkActivity extends BaseActivity {

    DrawableTextView tvWorkStartTime, tvWorkEndTime;
    private TextView tvWorkHour;
    private EditText etWorkReason;

    /**
     * Approver ids, rebuilt from scratch on every userCallback. Submission is refused while this
     * list is empty.
     */
    private List<Integer> userIds = new ArrayList<>();
    /**
     * Copy-recipient ids, also rebuilt on each callback. Unlike userIds, this list may be empty at
     * submit.
     */
    private List<Integer> copyUserIds = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_approval_work;
    }

    @Override
    protected void initViews() {
        setTitleText2(R.string.work_approval_manage4);
        setRightText2(R.string.public_tijiao);
        setTitleBackgroundColor(android.R.color.white);
        tvWorkStartTime = findViewById(R.id.tvWorkStartTime);
        tvWorkEndTime = findViewById(R.id.tvWorkEndTime);
        tvWorkHour = findViewById(R.id.tvWorkHour);
        etWorkReason = findViewById(R.id.etWorkReason);
    }

    @Override
    protected void initDatas() {
        getApprovalTypeList();
        // Uses code 3, the same value passed as the first argument of addApprovalWork.
        new ApprovalUserUtil(this, 3, new ApprovalUserUtil.UserUtilCallback() {
            @Override
            public void userCallback(List<PunchUserInfo> userInfoList) {
                // Clearing first makes each callback a full replacement, so picking the approvers
                // again leaves no old ids behind.
                userIds.clear();
                for (PunchUserInfo punchUserInfo : userInfoList) {
                    userIds.add(punchUserInfo.getId());
                }
            }

            @Override
            public void copyUserCallback(List<PunchUserInfo> userInfoList) {
                copyUserIds.clear();
                for (PunchUserInfo punchUserInfo : userInfoList) {
                    copyUserIds.add(punchUserInfo.getId());
                }
            }
        });
    }

    @Override
    protected void initListener() {
        tvWorkStartTime.setOnClickListener(v -> PickerViewUtil.mInstance().showTimeDatePicker(this, new PickerViewUtil.PickerCallback() {
            @Override
            public void timeCallback(String times) {
                tvWorkStartTime.setText(times);
                // Recomputes after either pick. Until both times are set, getTimeSpan returns 0
                // and leaves the hour text unchanged.
                getTimeSpan();
            }

            @Override
            public <T> void optionsCallback(T options1, T options2, T options3) {

            }
        }));
        tvWorkEndTime.setOnClickListener(v -> PickerViewUtil.mInstance().showTimeDatePicker(this, new PickerViewUtil.PickerCallback() {
            @Override
            public void timeCallback(String times) {
                tvWorkEndTime.setText(times);
                getTimeSpan();
            }

            @Override
            public <T> void optionsCallback(T options1, T options2, T options3) {

            }
        }));
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        if (StringUtils.isEmpty(tvWorkStartTime.getText().toString().trim())) {
            ToastUtils.showShort("请选择加班开始时间");
        } else if (StringUtils.isEmpty(tvWorkEndTime.getText().toString().trim())) {
            ToastUtils.showShort("请选择加班结束时间");
        } else if (StringUtils.isEmpty(etWorkReason.getText().toString().trim())) {
            ToastUtils.showShort("请输入加班事由");
        } else if (userIds.size() == 0) {
            ToastUtils.showShort("请选择审批人");
        } else {
            List<String> rangeTimes = new ArrayList<>();
            rangeTimes.clear();
            // Start is added before end, so the list holds the start time at index 0 and the end
            // time at index 1.
            rangeTimes.add(tvWorkStartTime.getText().toString().trim());
            rangeTimes.add(tvWorkEndTime.getText().toString().trim());
            // The hour text is sent as displayed, including its unit suffix, not the numeric span.
            // Only success is handled here, and it finishes the activity.
            HttpsUtil.getInstance(ApprovalWorkActivity.this).addApprovalWork(3, userIds, copyUserIds, rangeTimes, etWorkReason.getText().toString().trim(), tvWorkHour.getText().toString().trim(), new HttpsCallback() {
                @Override
                public void success(Object data) {
                    ToastUtils.showShort("加班申请提交成功");
                    finish();
                }
            });
        }
    }

    /**
     * Parses both texts with the pattern yyyy-MM-dd HH:mm, which must match the picker's output.
     * The difference becomes whole hours by integer division: 09:00 to 18:30 on the same day gives
     * 9, not 9.5.
     */
    private long getTimeSpan() {
        if (StringUtils.isEmpty(tvWorkStartTime.getText().toString().trim())) {
            return 0;
        } else if (StringUtils.isEmpty(tvWorkEndTime.getText().toString().trim())) {
            return 0;
        } else {
            long begin = TimeUtils.string2Millis(tvWorkStartTime.getText().toString().trim(), "yyyy-MM-dd HH:mm");
            long end = TimeUtils.string2Millis(tvWorkEndTime.getText().toString().trim(), "yyyy-MM-dd HH:mm");
            long span = TimeUtils.getTimeSpan(end, begin, TimeConstants.HOUR);
            tvWorkHour.setText(String.format("%s小时", span));
            return span;
        }
    }
}
