package com.obvolio.company.project.util;

import android.content.Context;

import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;

/**
 * Shared loading dialog that cannot be closed by the user.
 */
public class LoadViewUtil {

    private static LoadViewUtil instance = null;

    private LoadingPopupView loadingPopup;

    private LoadViewUtil(Context context){
        // The popup is built with the caller's context; getInstance builds it again when another
        // screen asks.
        loadingPopup = new XPopup.Builder(context)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asLoading("加载中...");

    }

    public static LoadViewUtil getInstance(Context context){
        if (instance==null || instance.loadingPopup.getContext()!=context){
            synchronized (LoadViewUtil.class){
                if (instance==null || instance.loadingPopup.getContext()!=context){
                    // A box left on the earlier screen is closed, and that screen is no longer held.
                    if (instance!=null) instance.dismiss();
                    instance=new LoadViewUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * 显示加载框
     */
    public void showLoading(){
        loadingPopup.show();
    }

    /**
     * 关闭加载框
     */
    public void dismiss(){
        loadingPopup.dismiss();
    }

}
