/*
 * Clock-in confirmation popup that shows a location address and collects an optional remark.
 * Submit dismisses the popup and hands the trimmed remark to the ClockInCallback. Cancel only
 * dismisses.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.widget.EditText;

import com.lxj.xpopup.core.BasePopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.view.DrawableTextView;

/**
 * 考勤打卡浮窗
 */
public class PopClockIn extends BasePopupView {

    private EditText  et_remark;
    private String locationAddress;
    private DrawableTextView tv_location_address;

    private ClockInCallback callback;



    /**
     * Call this before the popup is first shown. The address is copied into the view only in
     * onCreate, so later calls do not change the displayed text.
     */
    public void setLocationAddress(String locationAddress) {
        this.locationAddress = locationAddress;
    }

    public interface ClockInCallback{
        void submit(String remark);
    }

    public PopClockIn(Context context,  ClockInCallback submitCallback) {
        super(context);
        this.callback = submitCallback;
    }

    @Override
    protected int getPopupLayoutId() {
        return R.layout.pop_clock_in;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        et_remark = findViewById(R.id.et_remark);
        tv_location_address = findViewById(R.id.tv_location_address);
        tv_location_address.setText(locationAddress);

        findViewById(R.id.btn_submit).setOnClickListener(v -> {
            // Dismissal happens before the callback, so the callback runs after the popup has
            // started closing.
            dismiss();
            callback.submit(et_remark.getText().toString().trim());
        });

        findViewById(R.id.btn_cancel).setOnClickListener(v->dismiss());

    }


}
