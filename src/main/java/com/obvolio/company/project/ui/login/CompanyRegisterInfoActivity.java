/*
 * Company registration details screen, opened with no extras; it sets only its layout and its
 * title through setTitleText2, with no data or listeners.
 */
package com.obvolio.company.project.ui.login;

import android.content.Context;
import android.content.Intent;

import com.obvolio.company.project.R;
import com.obvolio.company.project.ui.base.BaseActivity;

public class CompanyRegisterInfoActivity extends BaseActivity {

    public static void startCompanyRegisterInfoActivity(Context context) {
        context.startActivity(new Intent(context, CompanyRegisterInfoActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_company_register_info;
    }

    @Override
    protected void initViews() {
        setTitleText2("企业注册");
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {

    }
}
