/*
 * Group voice call screen with two paths chosen by the "isSender" extra. The caller enters the
 * TRTC room at once with the passed TRTCSignBean, shows itself plus each invitee (loading), and
 * can only cancel. The callee plays a looping ringtone beside the host's tile and can refuse, or
 * answer. Answering sends the agree message, enters the room with credentials read from SPUtils
 * and switches to the calling view with a running timer. TRTC callbacks are forwarded to a
 * TRTCInteralListenerManager holding the AudioCallListener, which can also trigger the calling
 * view. Socket messages arriving over EventBus close the screen on cancel or remove a refusing
 * member.
 */
package com.obvolio.company.project.ui.chat;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.bean.TRTCSignBean;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatUser;
import com.obvolio.company.project.tcp.SocketReceiveMsgBean;
import com.obvolio.company.project.ui.chat.audio.AudioCallListener;
import com.obvolio.company.project.ui.chat.manager.TRTCInteralListenerManager;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.util.SendMessageUtil;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.audiolayout.TRTCAudioLayout;
import com.obvolio.company.project.view.audiolayout.TRTCAudioLayoutManager;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class ChatAudioGroupActivity extends AppCompatActivity {

    /**
     * Ringtone player, used only on the callee path; set back to null once released.
     */
    private MediaPlayer mMediaPlayer;
    private TextView tvTime;
    /**
     * Seconds of call time; incremented on the timer thread and read on the UI thread to refresh
     * tvTime.
     */
    private int mTimeCount;
    /**
     * Posts mTimeRunnable on mTimeHandlerThread's looper; the thread starts in initDatas and quits
     * in onDestroy.
     */
    private Handler mTimeHandler;
    private Runnable mTimeRunnable;
    private HandlerThread mTimeHandlerThread;
    private CountDownTimer mTimeOut;

    //TRTC相关成员变量
    private TRTCCloud mTRTCCloud;
    /**
     * Holds one TRTCAudioLayout per user id string; its count is what the caller checks to end a
     * call once every invitee has refused.
     */
    private TRTCAudioLayoutManager mLayoutManagerTrtc;
    private TRTCSignBean trtcSignBean;
    /**
     * Cleared before each add in onRemoteUserEnterRoom, so it holds at most the latest joiner plus
     * nothing removed since.
     */
    private Set<String> mCurRoomUserSet = new HashSet<>();
    /**
     * Created in enterTRTCRoom, so it stays null for a callee who never answers; callbacks check
     * for that.
     */
    private TRTCInteralListenerManager mTRTCInteralListenerManager;

    private ChatAudioFloatView chatAudioFloatView;

    private DBV2ChatList dbv2ChatList;
    private boolean isSender;  // true: 发起通话人，false： 接受通话人

    private List<ContactsBean> selectList; // 被邀请人集合
    private int type;
    /**
     * Read only on the callee path and sent back with the refuse message.
     */
    private int peoNum; // 房间人数
    private String reUserId;  // 主持人id

    private AudioCallListener mAudioCallListener;

    private DrawableTextView tv_chat_answer;
    private DrawableTextView tv_chat_mute;
    private DrawableTextView tv_chat_refuse;
    private DrawableTextView tv_chat_hands_free;

    private boolean isMute = false;
    private boolean isHandsFree = false;

    @Override
    public void onBackPressed() {
        // Back hangs up as the cancel, refuse or finish button does, which closes the screen.
        tv_chat_refuse.performClick();
    }

    /**
     * getContentViewId must run before setContentView because requestWindowFeature is only
     * accepted before content is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        initViews();
        initDatas();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops socket events from touching views while the rest is torn down.
        EventBus.getDefault().unregister(this);
        playerRelease();//释放媒体播放
        // Only set when the room was entered, so a refused call skips this.
        if (mTRTCInteralListenerManager != null && mAudioCallListener != null) {
            mTRTCInteralListenerManager.removeListenter(mAudioCallListener);
        }
        // Removing the runnable first keeps the timer from reposting itself while its thread is
        // quitting.
        stopTimeCount();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mTimeHandlerThread.quitSafely();
        } else {
            mTimeHandlerThread.quit();
        }

        // Null when no room was entered; otherwise local audio stops, the room is left and the
        // shared TRTC instance is destroyed.
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.exitRoom();
            TRTCCloud.destroySharedInstance();
        }

        if (mTimeOut != null) {
            mTimeOut.cancel();
            mTimeOut = null;
        }
    }

    /**
     * Adds keep-screen-on, no title and fullscreen window flags, then returns the layout id for
     * onCreate.
     */
    private int getContentViewId() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_chat_audio_group;
    }

    private void initViews() {
        hideSystemUi();
        tvTime = findViewById(R.id.tvTime);
        mLayoutManagerTrtc = findViewById(R.id.trtc_layout_manager);
        tv_chat_answer = findViewById(R.id.tv_chat_answer);
        tv_chat_mute = findViewById(R.id.tv_chat_mute);
        tv_chat_refuse = findViewById(R.id.tv_chat_refuse);
        tv_chat_hands_free = findViewById(R.id.tv_chat_hands_free);

        View.inflate(this, R.layout.view_chat_audio_float_window, null);
    }

    private void initDatas() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The shared float window; it is shown only from onActivityResult once overlay permission
        // is granted.
        chatAudioFloatView = ChatAudioFloatView.mInstance(this);

        // Passing showCallingView in lets the AudioCallListener switch this screen to the in-call
        // state from TRTC events.
        mAudioCallListener = new AudioCallListener(this, mLayoutManagerTrtc, new AudioCallListener.ShowCallingView() {
            @Override
            public void callingView() {
                showCallingView();
            }
        });
        mTimeHandlerThread = new HandlerThread("time-count-thread");
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());

        // With no extras nothing is shown and no room is entered.
        if (getIntent().getExtras() != null) {
            dbv2ChatList = (DBV2ChatList) getIntent().getExtras().getSerializable("dbv2ChatList");
            type = getIntent().getExtras().getInt("type");
            isSender = getIntent().getExtras().getBoolean("isSender");
            // 当前是否为发起会话的人
            if (isSender) {
                trtcSignBean = (TRTCSignBean) getIntent().getExtras().getSerializable("trtcSignBean");
                selectList = (List<ContactsBean>) getIntent().getExtras().getSerializable("selectList");
                showInvitingView();
            } else {
                reUserId = getIntent().getExtras().getString("reUserId");
                showWaitingResponseView();
            }
        }
    }

    /**
     * 拨打方视图
     */
    public void showInvitingView() {
        // The caller's own id comes from the "user_id" preference and is used both as the TRTC
        // user id and as its tile key.
        enterTRTCRoom(trtcSignBean.getAppid(), SPUtils.getInstance().getInt("user_id"), trtcSignBean.getSign(), trtcSignBean.getRoom_id());

        mLayoutManagerTrtc.setMySelfUserId(String.valueOf(SPUtils.getInstance().getInt("user_id")));
        addUserToManager(SPUtils.getInstance().getInt("user_id"), SPUtils.getInstance().getString("name"), SPUtils.getInstance().getString("avatar"));

        // Each invitee's tile starts loading and stays in the manager until recycled, for example
        // by a refusal message.
        for (ContactsBean contactsBean : selectList) {
            addUserToManager(contactsBean.getId(), contactsBean.getName(), contactsBean.getAvatar()).startLoading();
        }

        tv_chat_refuse.setVisibility(View.VISIBLE);
        tv_chat_refuse.setText(getString(R.string.public_cancel));
        // Cancel sends the group cancel message to the chat's target and closes; onDestroy then
        // leaves the room.
        tv_chat_refuse.setOnClickListener(v -> {
            SendMessageUtil.mInstance().cancelAudioMessageGroup(dbv2ChatList.getToUserId());
            finish();
        });
        tv_chat_answer.setVisibility(View.GONE);
        tv_chat_hands_free.setVisibility(View.GONE);
        tv_chat_mute.setVisibility(View.GONE);
    }

    /**
     * 等待应答视图
     */
    public void showWaitingResponseView() {
        peoNum = getIntent().getExtras().getInt("peoNum");
        playerStart();//开始播放语音
        // Requires a stored DBV2ChatUser row for the host id, whose name and avatar fill the
        // single tile shown while ringing.
        DBV2ChatUser chatUser = LitePal.where("userId = ?", reUserId).findFirst(DBV2ChatUser.class);
        TRTCAudioLayout layout = mLayoutManagerTrtc.allocAudioCallLayout(String.valueOf(chatUser.getUserId()));
        layout.setUserName(chatUser.getName());
        GlideUtil.createGlide().show(this, chatUser.getAvatar(), layout.getImageView());

        tv_chat_answer.setVisibility(View.VISIBLE);
        tv_chat_refuse.setVisibility(View.VISIBLE);
        tv_chat_mute.setVisibility(View.GONE);
        tv_chat_hands_free.setVisibility(View.GONE);

        tv_chat_refuse.setOnClickListener(v -> {
            playerRelease();
            SendMessageUtil.mInstance().refuseAudioMessageGroup(dbv2ChatList.getToUserId(),peoNum);
            finish();
        });

        // Answer order: stop the ringtone, send agree with the stored room id, add the own tile,
        // join the room, then show calling controls.
        tv_chat_answer.setOnClickListener(v -> {
            playerRelease();
            SendMessageUtil.mInstance().agreeAudioMessageGroup(dbv2ChatList.getToUserId(), SPUtils.getInstance().getInt("trtc_room_id"));
            mLayoutManagerTrtc.setMySelfUserId(String.valueOf(SPUtils.getInstance().getInt("user_id")));
            addUserToManager(SPUtils.getInstance().getInt("user_id"), SPUtils.getInstance().getString("name"), SPUtils.getInstance().getString("avatar"));
            // App id, signature and room id come from preferences written outside this class, not
            // from the intent.
            enterTRTCRoom(SPUtils.getInstance().getString("trtc_app_id"), SPUtils.getInstance().getInt("user_id"), SPUtils.getInstance().getString("trtc_sign"), SPUtils.getInstance().getInt("trtc_room_id"));
            showCallingView();
        });
    }

    /**
     * 通话中的视图
     */
    public void showCallingView() {
        // Safe to repeat; it does nothing once the player is gone.
        playerRelease();//释放音频

        tv_chat_answer.setVisibility(View.GONE);
        tv_chat_refuse.setVisibility(View.VISIBLE);
        tv_chat_mute.setVisibility(View.VISIBLE);
        tv_chat_hands_free.setVisibility(View.VISIBLE);

        tvTime.setVisibility(View.VISIBLE);

        tv_chat_refuse.setText(getString(R.string.public_finish));
        // Finish sends the group finish message, drops the own tile and closes.
        tv_chat_refuse.setOnClickListener(v -> {
            SendMessageUtil.mInstance().finishAudioMessageGroup(dbv2ChatList.getToUserId());
            mLayoutManagerTrtc.recyclerAudioCallLayout(String.valueOf(SPUtils.getInstance().getInt("user_id")));
            finish();
        });

        // Starts the one-second tick; calling this again while running does nothing.
        showTimeCount();//开始计算通话时间
    }

    /**
     * 进入语音通话房间
     */
    private void enterTRTCRoom(String appId, int userId, String userSig, int roomId) {
        final TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        // The app id must be a decimal string, otherwise parseInt throws NumberFormatException
        // before the room is joined.
        trtcParams.sdkAppId = Integer.parseInt(appId);    // 应用 ID
        trtcParams.userId = String.valueOf(userId);    // 用户 ID
        trtcParams.userSig = userSig;         // 用户签名
        trtcParams.roomId = roomId;               // 房间号码
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;  // 主播角色

        mTRTCCloud = TRTCCloud.sharedInstance(this);
        // Volume callbacks arrive every 300 milliseconds and drive onUserVoiceVolume below.
        mTRTCCloud.enableAudioVolumeEvaluation(300);
        mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);// 设置音频路由为扬声器
        mTRTCCloud.startLocalAudio();
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);
        // A new listener manager is made on each call, and the AudioCallListener is registered on
        // it right after.
        mTRTCCloud.setListener(mTRTCCloudListener);
        mTRTCInteralListenerManager = new TRTCInteralListenerManager();

        mTRTCInteralListenerManager.addListenter(mAudioCallListener);
    }

    /**
     * 消息回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketReceiveMsgBean.DataBean dataBean) {
        // 5: 音视频通话通知；状态 2: 已取消，4: 已拒绝
        if (dataBean.getMsgType() == 5) {
            // Type-5 messages without avinfo are ignored.
            if (ObjectUtils.isEmpty(dataBean.getAvinfo())) {
                return;
            }
            LogUtils.e(TimeUtils.getNowDate() + "onMessageEvent = " + GsonUtils.toJson(dataBean));
            int status = dataBean.getAvinfo().getStatus();
            if (status == 2) {
                ToastUtils.showShort("对方已取消语音通话");
                finish();
            } else if (status == 4) {
                if (isSender) {
                    ToastUtils.showShort(dataBean.getUinfo().getName() + "拒绝语音通话");
                }
                // Removes the refusing member's tile by their user id; on the callee side this
                // runs with no toast.
                mLayoutManagerTrtc.recyclerAudioCallLayout(String.valueOf(dataBean.getUinfo().getId()));

                if (isSender) {
                    // A count of 1 means only the caller's own tile is left, so every invitee has
                    // refused and the screen closes.
                    if (mLayoutManagerTrtc.getCount() == 1) {//表示只有一个在房间
                        finish();
                    }
                }
            }
        }
    }

    private void showTimeCount() {
        // The non-null runnable marks a running timer and prevents a second chain of ticks.
        if (mTimeRunnable != null)
            return;
        mTimeCount = 0;
        tvTime.setText(getShowTime(0));
        // Each run adds one second, updates the label on the UI thread, then reschedules itself
        // one second later.
        mTimeRunnable = new Runnable() {
            @Override
            public void run() {
                mTimeCount++;
                if (tvTime != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tvTime.setText(getShowTime(mTimeCount));
                        }
                    });
                }
                mTimeHandler.postDelayed(mTimeRunnable, 1000);
            }
        };
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    private void stopTimeCount() {
        mTimeHandler.removeCallbacks(mTimeRunnable);
        mTimeRunnable = null;
    }

    /**
     * Minutes are not wrapped into hours: 125 gives "02:05" and 3600 gives "60:00".
     */
    private String getShowTime(int count) {
        return String.format("%02d:%02d", count / 60, count % 60);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Overlay permission exists only from API 23, so older versions skip this.
        if (requestCode == 100 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(this)) {
                if (!chatAudioFloatView.isShowing()) {
                    chatAudioFloatView.show();
                }
            } else {
                ToastUtils.showLong("ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝");
            }
        }
    }

    /**
     * 隐藏底部虚拟导航按键
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            View view = getWindow().getDecorView();
            view.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // On API 19 and up, immersive sticky mode hides the status and navigation bars until
            // the user swipes.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    /**
     * 播放音频
     */
    private void playerStart() {
        mMediaPlayer = MediaPlayer.create(this, R.raw.voice);
        mMediaPlayer.start();
        // Restarting on completion loops the ringtone until playerRelease.
        mMediaPlayer.setOnCompletionListener(mediaPlayer -> mediaPlayer.start());
    }

    /**
     * 释放音频播放
     */
    private void playerRelease() {
        // The player is stopped and released only while it is playing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Returns the tile so the caller can chain calls such as startLoading.
     */
    private TRTCAudioLayout addUserToManager(int userId, String name, String avatar) {
        TRTCAudioLayout layoutTrtc = mLayoutManagerTrtc.allocAudioCallLayout(String.valueOf(userId));
        layoutTrtc.setUserName(name);
        GlideUtil.createGlide().show(layoutTrtc.getContext(), avatar, layoutTrtc.getImageView());
        return layoutTrtc;
    }

    private TRTCCloudListener mTRTCCloudListener = new TRTCCloudListener() {
        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            if (mTRTCInteralListenerManager != null)
                mTRTCInteralListenerManager.onError(errCode, errMsg);
            LogUtils.e("onError: " + errCode + " " + errMsg);
        }

        @Override
        public void onEnterRoom(long result) {
            LogUtils.e("onEnterRoom: " + result);
        }

        @Override
        public void onExitRoom(int reason) {
            LogUtils.e("onExitRoom: " + reason);
        }

        @Override
        public void onRemoteUserEnterRoom(String userId) {
            LogUtils.e("onRemoteUserEnterRoom: " + userId);
            // Only the latest joiner is kept before the loop below.
            mCurRoomUserSet.clear();
            mCurRoomUserSet.add(userId);
            // On the callee side a joiner gets a tile from the local user table; when the joiner
            // is the host, which already has a tile, the method returns before notifying the
            // listener manager.
            if (!isSender) {
                for (String roomUserId : mCurRoomUserSet) {
                    if (reUserId.equals(roomUserId)) {
                        return;
                    }
                    DBV2ChatUser chatUser = LitePal.where("userId = ?", roomUserId).findFirst(DBV2ChatUser.class);
                    addUserToManager(Integer.parseInt(roomUserId), chatUser.getName(), chatUser.getAvatar());
                }
            }
            if (mTRTCInteralListenerManager != null)
                mTRTCInteralListenerManager.onUserEnter(userId);
        }

        @Override
        public void onRemoteUserLeaveRoom(String userId, int reason) {
            LogUtils.e("onRemoteUserLeaveRoom: " + userId + "，" + reason);
            mCurRoomUserSet.remove(userId);
            if (mTRTCInteralListenerManager != null)
                mTRTCInteralListenerManager.onUserLeave(userId);
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            LogUtils.e("onUserAudioAvailable: " + userId + "，" + available);
            if (mTRTCInteralListenerManager != null)
                mTRTCInteralListenerManager.onUserAudioAvailable(userId, available);
        }

        @Override
        public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> trtcVolumeInfoList, int totalVolume) {
            Map<String, Integer> map = new HashMap<>();
            for (TRTCCloudDef.TRTCVolumeInfo info : trtcVolumeInfoList) {
                // A null userId is keyed as an empty string before the map goes to the listener
                // manager.
                map.put(info.userId == null ? "" : info.userId, info.volume);
            }
            mTRTCInteralListenerManager.onUserVoiceVolume(map);
        }
    };
}
