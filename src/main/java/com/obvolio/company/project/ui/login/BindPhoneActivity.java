/*
 * Links a phone number to the account named by the unionid passed in at launch, then logs the user
 * in. Asking for a code first fetches an image code for the phone and shows it in PopForget. This
 * activity is PopForget's OnCodeListener, and its onSuccess starts a 120-second countdown that
 * locks the send button. Binding posts phone, unionid and SMS code, stores the returned session
 * fields in SPUtils, opens MainActivity, and closes both LoginActivity and this screen. The three
 * @BindView fields are set through ButterKnife, as BindPhoneActivity_ViewBinding shows.
 */
package com.obvolio.company.project.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.SendSmsBody;
import com.obvolio.company.project.bean.ImageCodeBean;
import com.obvolio.company.project.bean.LoginBean;
import com.obvolio.company.project.pop.PopForget;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.main.MainActivity;
import com.obvolio.company.project.util.ParseUtils;

public class BindPhoneActivity extends BaseActivity implements PopForget.OnCodeListener{

    @BindView(R.id.etPhone)
    EditText etPhone;
    @BindView(R.id.etCode)
    EditText etCode;

    @BindView(R.id.tvSendCode)
    TextView tvSendCode;
    private String unionid;

    private CountDownTimer timer;

    /**
     * Callers must pass the unionid here, because initDatas reads it back from the "unionid" extra
     * and bindPhone sends it unchanged.
     */
    public static void startBindPhoneActivity(Context context, String unionid) {
        Intent intent = new Intent(context, BindPhoneActivity.class);
        intent.putExtra("unionid", unionid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bind_phone;
    }

    @Override
    protected void initViews() {
        setTitleText("");
    }

    @Override
    protected void initDatas() {
        unionid=getIntent().getStringExtra("unionid");
        // 120 * 1000 ms in total with 1000 ms ticks. For example, 45,500 ms left shows 45 seconds
        // by integer division. The timer is only built here, and onSuccess starts it.
        timer = new CountDownTimer(120 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvSendCode.setText(String.format("倒计时%s秒", millisUntilFinished / 1000));
                // Disabled again on every tick, so the button stays unclickable for the whole
                // countdown until onFinish re-enables it.
                tvSendCode.setClickable(false);
            }

            @Override
            public void onFinish() {
                tvSendCode.setText("重新获取");
                tvSendCode.setClickable(true);
            }
        };
    }

    @Override
    protected void initListener() {
        tvSendCode.setOnClickListener(v->{
            getImageCode();
        });
        findViewById(R.id.tvBind).setOnClickListener(v->{
            bindPhone();
        });
    }

    private void bindPhone() {
        // Values are sent untrimmed; only a completely empty field is rejected.
        String phone=etPhone.getText().toString();
        String code=etCode.getText().toString();
        if (StringUtils.isEmpty(phone)){
            ToastUtils.showShort("请输入手机号");
            return;
        }
        if (StringUtils.isEmpty(code)){
            ToastUtils.showShort("请输入验证码");
            return;
        }
        HttpsUtil.getInstance(this).wxBindPhone(phone,unionid,code, response -> {
            // The response is serialized back to JSON and parsed as LoginBean. The same keys are
            // written as in LoginActivity.loginWX, so both login paths leave the same stored
            // session.
            LoginBean mLoginBean = ParseUtils.parseJsonObject(GsonUtils.toJson(response), LoginBean.class);
            SPUtils.getInstance().put("token", mLoginBean.getToken());
            SPUtils.getInstance().put("user_id", mLoginBean.getUser_id());
            SPUtils.getInstance().put("name", mLoginBean.getName());
            SPUtils.getInstance().put("avatar", mLoginBean.getAvatar());
            SPUtils.getInstance().put("sex", mLoginBean.getSex());
            SPUtils.getInstance().put("number", mLoginBean.getNumber());
            SPUtils.getInstance().put("isLogin", true);
            MainActivity.startMainActivity(this);
            // The login screen is closed as well, so Back from MainActivity does not land on it.
            ActivityUtils.finishActivity(LoginActivity.class);
            ToastUtils.showShort("绑定成功");
            finish();
        });
    }

    private void getImageCode() {
        String phone=etPhone.getText().toString();
        if (StringUtils.isEmpty(phone)){
            ToastUtils.showShort("请输入手机号");
            return;
        }
        HttpsUtil.getInstance(this).getImageCode(phone, response -> {
            ImageCodeBean imageCodeBean= ParseUtils.parseJsonObject(GsonUtils.toJson(response),ImageCodeBean.class);
            // PopForget receives the phone, the parsed image code, the BING_PHONE send type and
            // this activity as listener. It cannot be dismissed by touching outside it or by
            // pressing Back.
            new XPopup.Builder(this)
                    .dismissOnTouchOutside(false)
                    .dismissOnBackPressed(false)
                    .asCustom(new PopForget(this,SendSmsBody.BING_PHONE,phone,imageCodeBean,this))
                    .show();
        });
    }

    @Override
    public void onSuccess() {
        // timer is null once onDestroy has run, so a callback arriving after that starts nothing.
        if (timer != null) {
            timer.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer!=null){
            // Cancelling stops further ticks from touching the views of a destroyed activity.
            timer.cancel();
            timer=null;
        }
    }
}
