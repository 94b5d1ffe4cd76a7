/*
 * Receives WeChat SDK callbacks: onCreate passes its launching intent to the SDK with itself as
 * handler, then closes without showing anything. Requests are ignored, and only an auth response
 * carrying a code is posted on BusUtils under TAG_WX_LOGIN.
 */
package com.obvolio.company.project.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.blankj.utilcode.util.BusUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信回调入口：授权登录的 code 交给 LoginActivity.onLoginWX，然后关闭
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID").handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // A response of another kind, or one without a code, posts nothing.
        if (baseResp instanceof SendAuth.Resp && ((SendAuth.Resp) baseResp).code != null) {
            BusUtils.post("TAG_WX_LOGIN", ((SendAuth.Resp) baseResp).code);
        }
    }
}
