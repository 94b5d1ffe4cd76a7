/*
 * Splash screen that hides the system bars and requests runtime permissions; once all are granted
 * it waits one second, then opens the main or login screen, and refusing them exits the app.
 */
package com.obvolio.company.project.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.login.LoginActivity;
import com.obvolio.company.project.ui.main.MainActivity;

public class LaunchActivity extends BaseActivity {

    private static final String TAG = LaunchActivity.class.getSimpleName();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initViews() {
        hideSystemUi();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initDatas() {
        // Asks for three permission groups and audio recording in one request;
        // BaseActivity.onCreate calls initDatas, so the prompt appears as the screen opens.
        PermissionUtils.permission("STORAGE", Manifest.permission.RECORD_AUDIO, "CAMERA", "LOCATION")
                .callback(new PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        new Handler().postDelayed(() -> {
                            // getBoolean returns false when the key was never written, so a first
                            // launch lands on the login screen.
                            if (SPUtils.getInstance().getBoolean("isLogin"))
                                startActivity(new Intent(context, MainActivity.class));
                            else
                                startActivity(new Intent(context, LoginActivity.class));
                            // Finishing removes the splash from the back stack, so Back from the
                            // next screen does not return here.
                            finish();
                        }, 1000);
                    }

                    @Override
                    public void onDenied() {
                        AppUtils.exitApp();
                    }
                })
                .request();
    }

}
