package com.obvolio.company.project.ui.chat.audio_model;

import java.util.List;
import java.util.Map;

/**
 * Call events for one video or audio call; only onInvited reports whether the invite came from a
 * group, and callType tells audio from video.
 */
public interface TRTCAudioCallListener {

    /**
     * 收到来自userid的通话邀请
     *
     * @param sponsor         邀请发送方
     * @param inviteeList     邀请接收方列表
     * @param isFromGroup     是否为群组邀请
     * @param callType        audio / video
     */
    void onInvited(String sponsor, List<String> inviteeList, boolean isFromGroup, int callType);

    //取消通话
    void onCallingCancel();
    //通话没有应答
    void onCallingTimeout();
    //邀请用户忙线
    void onLineBusy(String userID);
    //群组通话中邀请列表更新
    void onGroupCallInviteeListUpdate(List<String> userIdList);
    //用户进入房间
    void onUserEnter(String userID);
    //用户离开房间
    void onUserLeave(String userID);
    //用户拒绝当前通话请求
    void onReject(String userID);
    //当前通话没有应答
    void onNoResp(String userID);
    //错误消息通知，错误回调
    void onError(int code, String msg);
    //用户结束通话
    void onCallEnd();
    //用户麦克风是否开启的通知
    void onUserAudioAvailable(String userID, boolean isVideoAvailable);
    //用户说话音量的回调
    void onUserVoiceVolume(Map<String, Integer> volumeMap);
}
