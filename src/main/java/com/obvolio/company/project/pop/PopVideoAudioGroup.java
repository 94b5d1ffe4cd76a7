/*
 * Bottom sheet that starts a group video or voice call for group qid and the member ids in sid,
 * using the one-to-one call layout. Each button asks the server for a group call, sending 1 for
 * video and 2 for voice. The reply is parsed into a TRTCSignBean and handed, with this sheet, to
 * PopGroupCallback. The sheet closes itself only on cancel. After a call is granted, closing it is
 * left to the callback, which is given the sheet.
 */
package com.obvolio.company.project.pop;

import android.content.Context;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.BottomPopupView;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.TRTCSignBean;
import com.obvolio.company.project.util.ParseUtils;

import java.util.List;

public class PopVideoAudioGroup extends BottomPopupView {
    private int qid;
    /**
     * Passed unchanged to every callGroup request.
     */
    private List<Integer> sid;
    PopGroupCallback mPopGroupCallback;
    public interface PopGroupCallback{
        void video(PopVideoAudioGroup popVideoAudioGroup,TRTCSignBean trtcSignBean);
        void audio(PopVideoAudioGroup popVideoAudioGroup,TRTCSignBean trtcSignBean);
    }
    public PopVideoAudioGroup(@NonNull Context context,int qid, List<Integer> sid,PopGroupCallback popGroupCallback) {
        super(context);
        this.qid = qid;
        this.sid = sid;
        mPopGroupCallback = popGroupCallback;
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
            HttpsUtil.getInstance(getContext()).callGroup(qid, sid, 1, new HttpsCallback() {
                @Override
                public void success(Object body) {
                    TRTCSignBean trtcSignBean = ParseUtils.parseJsonObject(GsonUtils.toJson(body),TRTCSignBean.class);
                    // An empty parse result shows a toast and keeps the sheet open, and the
                    // callback is not called.
                    if (ObjectUtils.isEmpty(trtcSignBean)){
                        ToastUtils.showShort("视频电话配置获取失败，请重试");
                        return;
                    }
                    // PopVideoAudioGroup.this hands over the sheet rather than the anonymous
                    // HttpsCallback.
                    mPopGroupCallback.video(PopVideoAudioGroup.this,trtcSignBean);

                }
            });
        });
        //语音电话
        findViewById(R.id.tv_audio_phone).setOnClickListener(v->{
            HttpsUtil.getInstance(getContext()).callGroup(qid, sid, 2, new HttpsCallback() {
                @Override
                public void success(Object body) {
                    TRTCSignBean trtcSignBean = ParseUtils.parseJsonObject(GsonUtils.toJson(body),TRTCSignBean.class);
                    if (ObjectUtils.isEmpty(trtcSignBean)){
                        ToastUtils.showShort("语音电话配置获取失败，请重试");
                        return;
                    }

                    // Same as the video path, but routed to the audio method.
                    mPopGroupCallback.audio(PopVideoAudioGroup.this,trtcSignBean);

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
        // Shares pop_video_audio with the one-to-one sheet, so both need the same button ids.
        return R.layout.pop_video_audio;
    }
}
