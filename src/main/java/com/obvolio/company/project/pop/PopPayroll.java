/*
 * Bottom sheet that asks for a month and a set of staff, then submits both to generate wage
 * records. The month picker writes date and the staff picker fills user_id. Each row's arrow icon
 * turns up while its picker is open and back down once a choice arrives. Submit checks that both
 * were chosen before calling the server, and the sheet closes on the success callback or on
 * cancel.
 */
package com.obvolio.company.project.pop;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.util.PickerViewUtil;
import com.obvolio.company.project.util.ThreeLevelUtil;
import com.obvolio.company.project.view.DrawableTextView;

import java.util.ArrayList;
import java.util.List;

public class PopPayroll extends BottomPopupView {

    private DrawableTextView tvUser;

    /**
     * Filled by the staff picker and sent as it stands on submit. Each pick replaces its contents
     * rather than adding to them.
     */
    private List<Integer> user_id = new ArrayList<>();
    /**
     * Month text in the picker's yyyy-MM format; it stays null until a month is picked.
     */
    String date ;

    public PopPayroll(@NonNull Context context) {
        super(context);

    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initData();
        initListener();
    }


    private void initView() {
        tvMonth = findViewById(R.id.tvMonth);
        tvUser = findViewById(R.id.tvUser);
    }

    DrawableTextView tvMonth;
    private void initListener() {
        tvMonth.setOnClickListener(v->{
            tvMonth.setRightDrawable(ContextCompat.getDrawable(getContext(),R.mipmap.icon_black_up));
            PickerViewUtil.mInstance().showTimePicker(getContext(), "yyyy-MM", new PickerViewUtil.PickerCallback() {
                @Override
                public void timeCallback(String time) {
                    date = time;
                    tvMonth.setText(time);
                    tvMonth.setRightDrawable(ContextCompat.getDrawable(getContext(),R.mipmap.icon_black_down));
                }

                @Override
                public <T> void optionsCallback(T t1, T t2, T t3) {

                }
            });

        });

        tvUser.setOnClickListener(v->{
            tvUser.setRightDrawable(ContextCompat.getDrawable(getContext(),R.mipmap.icon_black_up));
            ThreeLevelUtil.getInstance(getContext()).show((userId, userName, organIds) -> {
                // Clearing first keeps an earlier pick from mixing with the new one. The list
                // stored is the third value the picker reports, not userId.
                user_id.clear();
                user_id.addAll(organIds);
                tvUser.setText(userName);
                tvUser.setRightDrawable(ContextCompat.getDrawable(getContext(),R.mipmap.icon_black_down));
            });
        });

        findViewById(R.id.tvCancel).setOnClickListener(v->{
            dismiss();
        });

        findViewById(R.id.tvSubmit).setOnClickListener(v->{
            // The checks run in order, so with neither chosen only the month toast shows. The
            // request is sent only when both checks pass.
            if (StringUtils.isEmpty(date)){
                ToastUtils.showShort("请选择月份");
                return;
            }
            if (user_id.size() == 0){
                ToastUtils.showShort("请选择员工");
                return;
            }

            HttpsUtil.getInstance(getContext()).makeWage(date, user_id, o -> {
                ToastUtils.showShort("生成成功");
                dismiss();
            });
        });
    }

    private void initData() {

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_payroll;
    }
}
