// Stand-in for Tencent TRTC's com.tencent.trtc.TRTCCloud (the served SDK is native-only): no media.
// A room is a roomId with its remote users; the listener hears, on the main looper, what a room
// reports: onEnterRoom(elapsed ms), the users already there, onExitRoom(0).
// Test hook: remoteUserEnter(roomId, userId) / remoteUserLeave(roomId, userId) act as another
// client entering or leaving that room (one shared instance per process, as in the SDK).
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.liteav.beauty.TXBeautyManager;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class TRTCCloud {

    private static final Map<Integer, Set<String>> REMOTE_USERS = new HashMap<>();
    private static TRTCCloud instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final TXBeautyManager beautyManager = new TXBeautyManager();
    private TRTCCloudListener listener;
    private Integer roomId;
    private int scene;

    /**
     * The context is not used here; the SDK uses it to set up its engine.
     */
    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (instance == null) instance = new TRTCCloud();
        return instance;
    }

    public static synchronized void destroySharedInstance() {
        if (instance != null) instance.listener = null;
        instance = null;
    }

    public static synchronized void remoteUserEnter(int roomId, String userId) {
        REMOTE_USERS.computeIfAbsent(roomId, k -> new LinkedHashSet<>()).add(userId);
        TRTCCloud cloud = instance;
        if (cloud != null && cloud.inRoom(roomId)) cloud.post(l -> cloud.userEntered(l, userId));
    }

    public static synchronized void remoteUserLeave(int roomId, String userId) {
        Set<String> users = REMOTE_USERS.get(roomId);
        if (users == null || !users.remove(userId)) return;
        if (instance != null && instance.inRoom(roomId)) instance.post(l -> {
            l.onUserAudioAvailable(userId, false);
            l.onRemoteUserLeaveRoom(userId, 0);
        });
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    /**
     * Only roomId is read from params here, and entering always succeeds with a result of at least
     * 1 ms; the SDK also checks the app id and user signature and reports a failed entry with a
     * negative onEnterRoom result.
     */
    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        long start = SystemClock.elapsedRealtime();
        synchronized (TRTCCloud.class) {
            roomId = params.roomId;
            this.scene = scene;
            Set<String> present = new LinkedHashSet<>(REMOTE_USERS.getOrDefault(roomId, new LinkedHashSet<>()));
            post(l -> {
                l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start));
                for (String userId : present) userEntered(l, userId);
            });
        }
    }

    public void exitRoom() {
        if (roomId == null) return;
        roomId = null;
        post(l -> l.onExitRoom(0));
    }

    public void startLocalAudio() {
    }

    public void stopLocalAudio() {
    }

    public void muteLocalAudio(boolean mute) {
    }

    public void setAudioRoute(int route) {
    }

    public void enableAudioVolumeEvaluation(int intervalMs) {
    }

    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
    }

    public void stopLocalPreview() {
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
    }

    public void switchCamera() {
    }

    public TXBeautyManager getBeautyManager() {
        return beautyManager;
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    private boolean inRoom(int id) {
        return roomId != null && roomId == id;
    }

    private void userEntered(TRTCCloudListener l, String userId) {
        l.onRemoteUserEnterRoom(userId);
        l.onUserAudioAvailable(userId, true);
        if (scene == TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL) l.onUserVideoAvailable(userId, true);
    }

    private void post(Callback callback) {
        main.post(() -> {
            TRTCCloudListener l = listener;
            if (l != null) callback.call(l);
        });
    }

    private interface Callback {
        void call(TRTCCloudListener listener);
    }
}
