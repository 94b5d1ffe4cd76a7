/*
 * Opens an empty resume screen: it sets a blank title and inflates activity_resume, with no data
 * or listeners.
 */
package com.obvolio.company.project.ui.work;

import android.content.Context;
import android.content.Intent;

import com.obvolio.company.project.R;
import com.obvolio.company.project.ui.base.BaseActivity;

/**
 * 简历
 */
public class ResumeActivity extends BaseActivity {

    /**
     * Starts the screen with a plain Intent carrying no extras.
     */
    public static void startResumeActivity(Context context){
        Intent intent = new Intent(context, ResumeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setTitleText("");
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_resume;
    }
}
