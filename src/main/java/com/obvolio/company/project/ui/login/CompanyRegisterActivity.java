/*
 * First step of company registration: it shows its layout and opens CompanyRegisterInfoActivity
 * when the next button is tapped. No data is passed between the two screens.
 */
package com.obvolio.company.project.ui.login;

import android.content.Context;
import android.content.Intent;

import com.obvolio.company.project.R;
import com.obvolio.company.project.ui.base.BaseActivity;

/**
 * 企业注册
 */
public class CompanyRegisterActivity extends BaseActivity {

    public static void startCompanyRegisterActivity(Context context) {
        context.startActivity(new Intent(context, CompanyRegisterActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_company_register;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.btnNext).setOnClickListener(v -> {
            // This screen is not finished, so it stays in the back stack under the info screen.
            CompanyRegisterInfoActivity.startCompanyRegisterInfoActivity(this);
        });
    }
}
