/*
 * Acts as the TRTCAudioCallListener for a group voice-call screen, turning call events into
 * changes to the tiles kept by TRTCAudioLayoutManager. When the call should end, it finishes the
 * Context if that Context is an Activity. Tiles are looked up by user id, and events for ids that
 * have no tile change nothing on screen.
 */
package com.obvolio.company.project.ui.chat.audio;

import android.app.Activity;
import android.content.Context;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.ui.chat.audio_model.TRTCAudioCallListener;
import com.obvolio.company.project.view.audiolayout.TRTCAudioLayout;
import com.obvolio.company.project.view.audiolayout.TRTCAudioLayoutManager;

import java.util.List;
import java.util.Map;

/**
 * 群语音通话界面的回调：成员进入时停止其等待动画并切到通话中界面，离开/拒绝/未应答时移除其头像，
 * 更新每个成员的音量；房间里只剩自己或出错时结束通话界面
 */
public class AudioCallListener implements TRTCAudioCallListener {

    private final Context mContext;
    private final TRTCAudioLayoutManager mLayoutManager;
    private final ShowCallingView mShowCallingView;

    public interface ShowCallingView {
        void callingView();
    }

    public AudioCallListener(Context context, TRTCAudioLayoutManager layoutManager, ShowCallingView showCallingView) {
        mContext = context;
        mLayoutManager = layoutManager;
        mShowCallingView = showCallingView;
    }

    private void removeUser(String userId) {
        mLayoutManager.recyclerAudioCallLayout(userId);
        // The count includes the local user's own tile, so <= 1 means no one else is left.
        // Example: with 3 tiles, two removals bring the count to 1 and end the screen.
        if (mLayoutManager.getCount() <= 1) {
            finish();
        }
    }

    private void finish() {
        // Only an Activity can be finished; with any other Context, the events that end the call
        // leave the screen as it is.
        if (mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    @Override
    public void onError(int code, String msg) {
        LogUtils.e("onError: " + code + " " + msg);
        ToastUtils.showShort("通话出错：" + msg);
        finish();
    }

    /**
     * Incoming invitations are not shown on this screen.
     */
    @Override
    public void onInvited(String sponsor, List<String> inviteeList, boolean isFromGroup, int callType) {
    }

    @Override
    public void onGroupCallInviteeListUpdate(List<String> userIdList) {
    }

    @Override
    public void onUserEnter(String userID) {
        TRTCAudioLayout layout = mLayoutManager.findAudioCallLayout(userID);
        if (layout != null) {
            layout.stopLoading();
        }
        // Runs on every entry, not just the first, so callingView has to cope with being called
        // more than once.
        mShowCallingView.callingView();
    }

    @Override
    public void onUserLeave(String userID) {
        removeUser(userID);
    }

    @Override
    public void onReject(String userID) {
        removeUser(userID);
    }

    @Override
    public void onNoResp(String userID) {
        removeUser(userID);
    }

    @Override
    public void onLineBusy(String userID) {
        removeUser(userID);
    }

    @Override
    public void onCallingCancel() {
        finish();
    }

    @Override
    public void onCallingTimeout() {
        finish();
    }

    @Override
    public void onCallEnd() {
        finish();
    }

    @Override
    public void onUserAudioAvailable(String userID, boolean isVideoAvailable) {
        TRTCAudioLayout layout = mLayoutManager.findAudioCallLayout(userID);
        // Only the unavailable case is handled, by setting the tile's volume to 0; when audio
        // becomes available again, the tile waits for the next volume report.
        if (layout != null && !isVideoAvailable) {
            layout.setAudioVolume(0);
        }
    }

    @Override
    public void onUserVoiceVolume(Map<String, Integer> volumeMap) {
        // Entries whose user has no tile are skipped.
        for (Map.Entry<String, Integer> entry : volumeMap.entrySet()) {
            TRTCAudioLayout layout = mLayoutManager.findAudioCallLayout(entry.getKey());
            if (layout != null) {
                layout.setAudioVolume(entry.getValue());
            }
        }
    }
}
