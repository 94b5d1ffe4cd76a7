/*
 * Sets up process-wide services for the app, in a fixed order. Class loading first registers
 * default pull-to-refresh headers and footers. attachBaseContext then installs MultiDex, and
 * onCreate starts the scanner, database, utility, crash-log and X5 web-core libraries. The
 * application instance is kept in a static field so that code without a Context can reach it
 * through getContext.
 */
package com.obvolio.company.project;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CrashUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.smtt.sdk.QbSdk;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.File;

import org.litepal.LitePal;

/**
 * 描述:     Application
 */
public class MyApplication extends Application {
    /**
     * Assigned in onCreate and never cleared, so getContext returns null until onCreate has run.
     */
    private static Context context;

    static {
        // The static block runs once when the class loads. Any SmartRefreshLayout that sets no
        // header or footer of its own gets these classic ones.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            // The header uses a white background with the color_FCCF3B resource as its accent.
            layout.setPrimaryColorsId(android.R.color.white, R.color.color_FCCF3B);
            return new ClassicsHeader(context);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            // The footer uses the same accent on a transparent background.
            layout.setPrimaryColorsId(android.R.color.transparent, R.color.color_FCCF3B);
            return new ClassicsFooter(context);
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context must be attached before MultiDex.install, which reads the app's files
        // through it.
        super.attachBaseContext(base);
        //65535超出解决：在 attachBaseContext 里装好，onCreate 起用到的类才能从副 dex 里找到
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = this;

        //快速集成扫描功能
        ZXingLibrary.initDisplayOpinion(this);

        //litepal数据库
        LitePal.initialize(this);

        // 初始化工具类
        Utils.init(this);

        // 崩溃日志存储在应用外部文件目录下以包名命名的子目录
        File externalFilesDir = getExternalFilesDir(File.separator + AppUtils.getAppPackageName() + File.separator);
        // Crash capture is set up only when the directory exists or can be created; otherwise
        // startup goes on without it.
        if (FileUtils.createOrExistsDir(externalFilesDir)) {
            // Each crash is logged as its crash info followed by the throwable's message.
            CrashUtils.init(externalFilesDir,
                    crashInfo -> LogUtils.e(crashInfo + "   " + crashInfo.getThrowable().getMessage()));
        }

        //初始化X5
        initX5();
    }

    /**
     * X5内核加载
     */
    private void initX5() {
        // Only view-init completion is logged, with true meaning the X5 core loaded; core-init
        // completion is ignored.
        QbSdk.PreInitCallback preInitCallback = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功
                LogUtils.e("app", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        // x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), preInitCallback);
    }

    public static Context getContext() {
        return context;
    }

}
