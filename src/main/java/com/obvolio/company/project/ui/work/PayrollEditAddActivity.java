/*
 * Opens a screen for the activity_payroll_edit_add layout and sets only its title. initDatas and
 * initListener are empty, so it loads no data and wires no handlers.
 */
package com.obvolio.company.project.ui.work;

import android.content.Context;
import android.content.Intent;

import com.obvolio.company.project.R;
import com.obvolio.company.project.ui.base.BaseActivity;

public class PayrollEditAddActivity extends BaseActivity {


    /**
     * Starts the screen with no extras.
     */
    public static void startPayrollEditAddActivity(Context context){
        Intent intent = new Intent(context, PayrollEditAddActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_payroll_edit_add;
    }

    @Override
    protected void initViews() {
        setTitleText2("添加/修改");
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {

    }
}
