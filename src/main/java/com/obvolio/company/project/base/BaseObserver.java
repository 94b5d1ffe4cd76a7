/*
 * Base RxJava observer for requests whose result extends BaseBean: it can show a loading popup as
 * soon as it is constructed, then routes the reply by its code. onNext and onError both dismiss
 * the popup first when it was shown; a code of 1 goes to the subclass's onSuccess, 999 calls
 * onReLogin, and any other code is toasted through onFail unless that is turned off. Stream errors
 * are sorted by exception type into an ExceptionReason and toasted by onException, which
 * subclasses may override.
 */
package com.obvolio.company.project.base;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.JsonParseException;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.obvolio.company.project.tcp.netty.NettyClient;
import com.obvolio.company.project.ui.login.LoginActivity;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BaseObserver<T extends BaseBean> implements Observer<T> {

    private static final String TAG = BaseObserver.class.getSimpleName();
    /**
     * When true, the popup is created in the constructor and dismissed in onNext or onError; when
     * false it stays null and is never touched.
     */
    private boolean isShow;
    private Context context;
    private LoadingPopupView loadingPopup;

    public enum ExceptionReason {
        BAD_NETWORK, CONNECT_ERROR, CONNECT_TIMEOUT, PARSE_ERROR, UNKNOWN_ERROR
    }

    /**
     * When false, replies with codes other than 1 and 999 are dropped silently; re-login still
     * happens for 999.
     */
    private boolean isShowFailMsg = true;

    public BaseObserver(Context context, boolean isShow) {
        this.context = context;
        this.isShow = isShow;
        // The popup appears as soon as the observer is built, not when the request is subscribed.
        if (isShow) {
            if (loadingPopup == null) {
                loadingPopup = (LoadingPopupView) new XPopup.Builder(context)
                        .hasShadowBg(false)
                        .asLoading("加载中...")
                        .show();
            }
        }
    }

    public BaseObserver(Context context, boolean isShow, boolean isShowFailMsg) {
        this.context = context;
        this.isShow = isShow;
        this.isShowFailMsg = isShowFailMsg;
        if (isShow) {
            if (loadingPopup == null) {
                loadingPopup = (LoadingPopupView) new XPopup.Builder(context)
                        .hasShadowBg(false)
                        .asLoading("加载中...")
                        .show();
            }
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        LogUtils.e(TAG, "onSubscribe");
    }

    @Override
    public void onNext(T t) {
        LogUtils.e(TAG, "onNext = " + GsonUtils.toJson(t));
        if (isShow) {
            loadingPopup.dismiss();
        }
        // For example, code 1 calls onSuccess, 999 calls onReLogin even with isShowFailMsg false,
        // and 0 or 500 goes to onFail only when isShowFailMsg is true.
        if (t.getCode() == 1) {
            onSuccess(t);
        } else if (t.getCode() == 999) {
            onReLogin();
        } else {
            if (isShowFailMsg) {
                onFail(t);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.e(TAG, "onError = " + GsonUtils.toJson(e));
        if (isShow) {
            loadingPopup.dismiss();
        }
        // Checks run in order and the first match wins; SocketTimeoutException is an
        // InterruptedIOException, so a read timeout becomes CONNECT_TIMEOUT, while a refused
        // connection is a ConnectException and becomes CONNECT_ERROR.
        if (e instanceof HttpException) {             // HTTP错误
            onException(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException
                || e instanceof UnknownHostException) {   // 连接错误
            onException(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {          // 连接超时
            onException(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            onException(ExceptionReason.PARSE_ERROR);                            // 解析错误
        } else {
            onException(ExceptionReason.UNKNOWN_ERROR);                          // 未知错误
        }
    }

    @Override
    public void onComplete() {
        LogUtils.e(TAG, "onComplete");
    }

    /**
     * Subclasses may override this; the default clears the connection and the stored login flag
     * before the activity stack is replaced by the login screen.
     */
    public void onReLogin() {
        NettyClient.getInstance().disconnect();
        SPUtils.getInstance().put("isLogin", false);
        ActivityUtils.finishAllActivities();
        ActivityUtils.startActivity(LoginActivity.class);
    }

    public abstract void onSuccess(T bean);

    /**
     * TextUtils.isEmpty is true for both null and an empty string, so a reply without a message
     * still shows the generic text.
     */
    public void onFail(T bean) {
        String msg = bean.getMsg();
        if (TextUtils.isEmpty(msg)) {
            ToastUtils.showShort("未知错误");
        } else {
            ToastUtils.showShort(msg);
        }
    }

    /**
     * Every reason except UNKNOWN_ERROR has its own case, so the default branch shows
     * 未知错误：UNKNOWN_ERROR.
     */
    public void onException(ExceptionReason reason) {
        switch (reason) {
            case CONNECT_ERROR:
                ToastUtils.showShort("连接错误");
                break;
            case CONNECT_TIMEOUT:
                ToastUtils.showShort("连接超时");
                break;
            case BAD_NETWORK:
                ToastUtils.showShort("网络问题");
                break;
            case PARSE_ERROR:
                ToastUtils.showShort("解析数据失败");
                break;
            default:
                ToastUtils.showShort("未知错误：" + reason.name());
        }
    }
}
