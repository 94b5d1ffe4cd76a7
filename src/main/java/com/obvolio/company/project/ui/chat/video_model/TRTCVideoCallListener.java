package com.obvolio.company.project.ui.chat.video_model;

import com.obvolio.company.project.ui.chat.audio_model.TRTCAudioCallListener;

/**
 * Call events of a video call: those of an audio call plus the camera notice.
 */
public interface TRTCVideoCallListener extends TRTCAudioCallListener {

    //用户摄像头是否开启的通知
    void onUserVideoAvailable(String userID, boolean isVideoAvailable);
}
