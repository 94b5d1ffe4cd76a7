/*
 * Shows a popup for adjusting one attendance punch record, identified by the id and punch status
 * passed in at construction. Submitting reads the minute adjustment and the remark, and requires
 * the minutes field to be non-blank. It then sends both to the server through HttpsUtil. On
 * success the popup closes and posts the string "changeSuccess" on the default EventBus, so
 * listening screens can react.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.widget.EditText;
import android.widget.RadioButton;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改打卡记录浮窗
 *
 */
public class PopAttendRecord extends BasePopupView {

    private RadioButton rbtn1, rbtn2, rbtn3;
    private EditText etMins;

    private EditText etRemark;

    /**
     * The record id and status are fixed at construction and sent unchanged with every submit.
     */
    private int id;
    private int status;//打卡类型

    public PopAttendRecord(Context context, int id, int status) {
        super(context);
        this.id = id;
        this.status = status;
    }

    @Override
    protected int getPopupLayoutId() {
        return R.layout.pop_edit_attendance_record;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        rbtn1 = findViewById(R.id.rbtn1);
        rbtn2 = findViewById(R.id.rbtn2);
        rbtn3 = findViewById(R.id.rbtn3);
        etMins = findViewById(R.id.etMins);
        etRemark = findViewById(R.id.etRemark);

        findViewById(R.id.ivClose).setOnClickListener(v -> dismiss());

        findViewById(R.id.btnSubmit).setOnClickListener(v -> {
            String mins = etMins.getText().toString().trim();
            String remark = etRemark.getText().toString().trim();
            // Only the minutes are required. An empty remark is still sent, as an empty string.
            if (StringUtils.isEmpty(mins)) {
                ToastUtils.showShort("请输入调整分钟数(输入0即调整为正常)");
                return;
            }

            HttpsUtil.getInstance(v.getContext()).changeAttendance(id, remark, status, Integer.parseInt(mins), new HttpsCallback() {
                @Override
                public void success(Object object) {
                    dismiss();
                    // This is posted after dismiss, so subscribers see the popup already closing.
                    // Any subscriber that matches on this exact string must stay in step with it.
                    EventBus.getDefault().post("changeSuccess");
                }
            });
        });
    }
}
