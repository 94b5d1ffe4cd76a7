/*
 * Bottom sheet that starts a one-to-one video or voice call with the chat partner held in
 * dbv2ChatList. Each button sends the server a CallUserBody for that partner with a call kind: the
 * video button sends 1 and the voice button sends 2. The reply is parsed into a TRTCSignBean, and
 * the matching call screen is opened with the bean, the chat entry and flags as extras. The sheet
 * closes only once a call screen has been started or cancel is pressed.
 */
package com.obvolio.company.project.pop;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.CallUserBody;
import com.obvolio.company.project.bean.TRTCSignBean;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.ui.chat.ChatAudioActivity;
import com.obvolio.company.project.ui.chat.ChatVideoActivity;
import com.obvolio.company.project.util.ParseUtils;

//视频/语音电话弹窗
public class PopVideoAudio extends BottomPopupView {

    /**
     * Both call handlers read the partner's user id from this entry and pass the entry itself on
     * as an extra, so it must be non-null.
     */
    DBV2ChatList dbv2ChatList;
    public PopVideoAudio(@NonNull Context context,DBV2ChatList chatList) {
        super(context);
        dbv2ChatList = chatList;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        //视频电话
        findViewById(R.id.tv_video_phone).setOnClickListener(v->{
            //视频电话
            CallUserBody body = new CallUserBody(dbv2ChatList.getToUserId(),1);
            HttpsUtil.getInstance(getContext()).callUser(body, new HttpsCallback() {
                @Override
                public void success(Object body) {
                    TRTCSignBean trtcSignBean = ParseUtils.parseJsonObject(GsonUtils.toJson(body),TRTCSignBean.class);
                    // An empty parse result shows a toast and keeps the sheet open, so the user
                    // can tap again.
                    if (ObjectUtils.isEmpty(trtcSignBean)){
                        ToastUtils.showShort("视频电话配置获取失败，请重试");
                        return;
                    }
                    //跳转到视频电话页面
                    Intent intent = new Intent();
                    intent.putExtra("trtcSignBean", trtcSignBean);
                    intent.putExtra("dbv2ChatList",dbv2ChatList);
                    intent.putExtra("type",1);
                    // Both handlers put the same four keys, with type 1 and isSender true in each
                    // case.
                    intent.putExtra("isSender",true);
                    intent.setClass(getContext(), ChatVideoActivity.class);
                    ActivityUtils.startActivity(intent);
                    // Dismissing after startActivity closes the sheet only on the success path. A
                    // request that never reaches success leaves it open.
                    dismiss();
                }
            });
        });
        //语音电话
        findViewById(R.id.tv_audio_phone).setOnClickListener(v->{
            // Same flow as the video button, with call kind 2 and the audio call screen as the
            // target.
            CallUserBody body = new CallUserBody(dbv2ChatList.getToUserId(),2);
            HttpsUtil.getInstance(getContext()).callUser(body, new HttpsCallback() {
                @Override
                public void success(Object body) {
                    TRTCSignBean trtcSignBean = ParseUtils.parseJsonObject(GsonUtils.toJson(body),TRTCSignBean.class);
                    if (ObjectUtils.isEmpty(trtcSignBean)){
                        ToastUtils.showShort("语音电话配置获取失败，请重试");
                        return;
                    }
                    //跳转到语音电话页面
                    Intent intent = new Intent();
                    intent.putExtra("trtcSignBean", trtcSignBean);
                    intent.putExtra("dbv2ChatList",dbv2ChatList);
                    intent.putExtra("type",1);
                    intent.putExtra("isSender",true);
                    intent.setClass(getContext(), ChatAudioActivity.class);
                    ActivityUtils.startActivity(intent);
                    dismiss();
                }
            });
        });
        //取消
        findViewById(R.id.tv_cancel).setOnClickListener(v->{
            dismiss();
        });

    }

    private void initData() {

    }

    private void initView() {

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.pop_video_audio;
    }
}
