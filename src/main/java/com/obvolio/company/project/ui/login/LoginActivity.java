/*
 * Signs the user in by phone and password or through WeChat, and links to the privacy page and to
 * company registration. Password login needs both fields plus an agreement toggle whose state
 * lives in tvAgree's tag as "select" or "unSelect". It then hands a LoginBody to
 * HttpsUtil.loginByPhone with no callback from here. WeChat login sends an auth request to the
 * WeChat app. onLoginWX takes a code string posted on BusUtils under TAG_WX_LOGIN and passes it to
 * loginWX, which exchanges it for a session.
 */
package com.obvolio.company.project.ui.login;

import android.text.TextUtils;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.LoginBody;
import com.obvolio.company.project.bean.LoginBean;
import com.obvolio.company.project.ui.WebActivity;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.main.MainActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.DrawableTextView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class LoginActivity extends BaseActivity {
    private AppCompatEditText etAccount;
    private AppCompatEditText etPassword;
    private DrawableTextView tvAgree;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews() {
        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);
        tvAgree = findViewById(R.id.tvAgree);
    }

    @Override
    protected void initDatas() {
        // Needed so BusUtils delivers TAG_WX_LOGIN messages to onLoginWX; onDestroy undoes it.
        BusUtils.register(this);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btnLogin).setOnClickListener(v -> {
            // Both values are trimmed, so input of only spaces is rejected as empty.
            String phone = etAccount.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showShort(R.string.login_input_phone);
                return;
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showShort(R.string.login_input_password);
                return;
            }
            // Only the tag value "select" lets login go ahead; the tvAgree handler below switches
            // it.
            if (!tvAgree.getTag().equals("select")) {
                ToastUtils.showShort("请阅读并同意《用户隐私协议》");
                return;
            }
            HttpsUtil.getInstance(this).loginByPhone(new LoginBody(phone, password));
        });
        findViewById(R.id.tvAgree).setOnClickListener(v -> {
            Object tag = tvAgree.getTag();
            // Each tap flips the tag between "unSelect" and "select" and swaps the icon to match;
            // any other tag value leaves both unchanged.
            if (tag.equals("unSelect")) {
                tvAgree.setLeftDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_agreement_yellow));
                tvAgree.setTag("select");
            } else if (tag.equals("select")) {
                tvAgree.setLeftDrawable(ContextCompat.getDrawable(this, R.mipmap.icon_agreement_gray));
                tvAgree.setTag("unSelect");
            }
        });
        findViewById(R.id.tvAgreement).setOnClickListener(v ->
                WebActivity.startWebActivity(this, "隐私协议", "http://www.privacy-host.example/privacy.html"));

        findViewById(R.id.loginByWeChatLayout).setOnClickListener(v->{
            //微信登录
            IWXAPI api= WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
            if (api.isWXAppInstalled()){
                SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks for the user's profile, and the state string is
                // sent back unchanged with the auth result.
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_jj_login_state";
                api.sendReq(req);
            }else {
                ToastUtils.showShort("请安装微信客户端");
            }
        });
        findViewById(R.id.companyRegisterLayout).setOnClickListener(v->{
            CompanyRegisterActivity.startCompanyRegisterActivity(this);
        });
    }

    /**
     * Delivered only while this activity is registered, between initDatas and onDestroy.
     */
    @BusUtils.Bus(tag = "TAG_WX_LOGIN")
    public void onLoginWX(String code){
        loginWX(code);
    }

    private void loginWX(String code) {
        HttpsUtil.getInstance(this).LoginByWX(code, response -> {
            // Token, user_id, name, avatar, sex, number and isLogin=true go into the default
            // SPUtils store before MainActivity opens, matching BindPhoneActivity.bindPhone.
            LoginBean mLoginBean = ParseUtils.parseJsonObject(GsonUtils.toJson(response), LoginBean.class);
            SPUtils.getInstance().put("token", mLoginBean.getToken());
            SPUtils.getInstance().put("user_id", mLoginBean.getUser_id());
            SPUtils.getInstance().put("name", mLoginBean.getName());
            SPUtils.getInstance().put("avatar", mLoginBean.getAvatar());
            SPUtils.getInstance().put("sex", mLoginBean.getSex());
            SPUtils.getInstance().put("number", mLoginBean.getNumber());
            SPUtils.getInstance().put("isLogin", true);
            MainActivity.startMainActivity(this);
            ToastUtils.showShort("登录成功");
            // The login screen finishes after MainActivity starts, so Back from there does not
            // return here.
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
