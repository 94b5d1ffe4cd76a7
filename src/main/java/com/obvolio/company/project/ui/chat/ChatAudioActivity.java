/*
 * Runs one side of a one-to-one voice call over TRTC, from dialing or ringing through the live
 * call to hang-up. The launching intent supplies the chat row, the starting state (1 dialing, 2
 * being called, 3 in call) and whether this device is the caller. The caller enters the TRTC room
 * at once and arms a 30-second no-answer timer, while the callee plays a looping ringtone and
 * joins the room only when answer is tapped. Button taps in onClick and call-signal messages
 * arriving on EventBus in onMessageEvent move the screen between states through setUIStatus, which
 * also starts the call timer. Hang-up, refusal, cancel, timeout and most remote statuses write a
 * chat log row and update the chat list row before finish(), and onDestroy then tears down the
 * player, timer thread, TRTC room and timeout.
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
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.TRTCSignBean;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatLog;
import com.obvolio.company.project.db.DBV2ChatUser;
import com.obvolio.company.project.tcp.SocketReceiveMsgBean;
import com.obvolio.company.project.ui.chat.audio_model.TRTCAudioCallListener;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.util.SendMessageUtil;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.roundedImageView.RoundedImageView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * Acts as its own click listener, so one onClick dispatches the narrow, answer, mute, hang-up and
 * hands-free buttons by view id.
 */
public class ChatAudioActivity extends AppCompatActivity implements View.OnClickListener {

    private RoundedImageView iv_avatar;
    private TextView tvAvatarName;
    private TextView tv_name;
    private TextView tv_info;
    private DrawableTextView tv_chat_answer;
    private DrawableTextView tv_chat_mute;
    private DrawableTextView tv_chat_refuse;
    private DrawableTextView tv_chat_hands_free;

    private boolean isSender;//是否是呼叫端
    /**
     * Null until the caller path in initDatas or the answer button fetches the shared TRTC
     * instance; onDestroy tears the room down only when it is set.
     */
    private TRTCCloud mTRTCCloud;
    /**
     * Room credentials handed in by the caller's intent; the callee reads its own from SPUtils
     * instead.
     */
    private TRTCSignBean trtcSignBean;
    /**
     * Ringtone player, created only on the callee side and nulled by playerRelease once stopped.
     */
    private MediaPlayer mMediaPlayer;

    // 当前输出流状态
    private boolean isMute = false;
    private boolean isHandsFree = false;

    // 聊天用户信息
    private DBV2ChatList dbv2ChatList;
    // 判断当前聊天界面状态
    // 1= 自己语音呼叫状态
    // 2= 对方语音呼叫状态
    // 3= 通话状态
    private int type;

    // 通话时长计时
    private int mTimeCount;
    /**
     * Background thread whose looper runs the once-a-second call timer, so ticking does not sit on
     * the main thread; started in initDatas and quit in onDestroy.
     */
    private HandlerThread mTimeHandlerThread;
    private Handler mTimeHandler;
    /**
     * Self-reposting tick task; non-null while a count is running, which showTimeCount checks to
     * avoid starting a second chain.
     */
    private Runnable mTimeRunnable;

    /**
     * Floating call window obtained in initDatas and shown from onActivityResult once overlay
     * permission is granted.
     */
    private ChatAudioFloatView chatAudioFloatView;

    /**
     * 30-second no-answer timer, armed only on the caller side; cancelled by any call-signal
     * message and by onDestroy so it cannot fire after the screen is gone.
     */
    private CountDownTimer mTimeOut;

    @Override
    public void onBackPressed() {
        // Back hangs up as the cancel, refuse or finish button does, which closes the screen.
        onClick(tv_chat_refuse);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContentViewId runs as the argument to setContentView, so its window feature request
        // lands before the content is set, which requestWindowFeature requires.
        setContentView(getContentViewId());
        // Views must be bound before initDatas, because initDatas ends by calling setUIStatus on
        // them.
        initViews();
        initDatas();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops call-signal events from reaching a screen that is being torn
        // down.
        EventBus.getDefault().unregister(this);
        playerRelease();

        // Callbacks are removed before the looper quits; quitSafely on API 18 and up still runs
        // messages already due, while quit drops all pending ones.
        stopTimeCount();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mTimeHandlerThread.quitSafely();
        } else {
            mTimeHandlerThread.quit();
        }

        // Local preview and audio stop before leaving the room, and the shared instance is
        // destroyed so the next call fetches a new one.
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalPreview();
            mTRTCCloud.stopLocalAudio();
            mTRTCCloud.exitRoom();
            TRTCCloud.destroySharedInstance();
        }

        // Covers caller-side exits that did not already cancel the timer, such as hanging up while
        // still dialing.
        if (mTimeOut != null) {
            mTimeOut.cancel();
            mTimeOut = null;
        }

    }

    /**
     * Window flags are set and the title feature requested here because onCreate passes this
     * method's result straight into setContentView; the screen also stays on for the whole call.
     */
    private int getContentViewId() {
        //全屏设置
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_chat_audio;
    }

    private void initViews() {
        hideSystemUi();

        iv_avatar = findViewById(R.id.iv_avatar);
        tvAvatarName = findViewById(R.id.tvAvatarName);
        tv_name = findViewById(R.id.tv_name);
        tv_info = findViewById(R.id.tv_info);
        tv_chat_answer = findViewById(R.id.tv_chat_answer);
        tv_chat_mute = findViewById(R.id.tv_chat_mute);
        tv_chat_refuse = findViewById(R.id.tv_chat_refuse);
        tv_chat_hands_free = findViewById(R.id.tv_chat_hands_free);

        // 语音视频悬浮窗
        View.inflate(this, R.layout.view_chat_audio_float_window, null);
    }

    private void initDatas() {
        // The guard keeps a second register call from throwing if this instance is already
        // registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // 初始化时间计数
        chatAudioFloatView = ChatAudioFloatView.mInstance(ChatAudioActivity.this);
        mTimeHandlerThread = new HandlerThread("time-count-thread");
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());

        // Without extras nothing is set up and type stays 0, so no setUIStatus runs and a hang-up
        // tap just finishes.
        if (getIntent().getExtras() != null) {
            dbv2ChatList = (DBV2ChatList) getIntent().getExtras().getSerializable("dbv2ChatList");
            type = getIntent().getExtras().getInt("type");
            isSender = getIntent().getExtras().getBoolean("isSender");

            // Caller path: join the room immediately with the credentials from the intent, while
            // the callee joins only in the answer branch of onClick.
            if (isSender) {
                trtcSignBean = (TRTCSignBean) getIntent().getExtras().getSerializable("trtcSignBean");
                TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
                // parseInt throws NumberFormatException if the app id text is not a plain integer.
                params.sdkAppId = Integer.parseInt(trtcSignBean.getAppid());
                // The stored integer user id is turned into a string, e.g. 42 becomes "42"; the
                // answer path builds it the same way.
                params.userId = SPUtils.getInstance().getInt("user_id") + "";
                params.userSig = trtcSignBean.getSign();
                params.roomId = trtcSignBean.getRoom_id();
                params.role = TRTCCloudDef.TRTCRoleAnchor;

                mTRTCCloud = TRTCCloud.sharedInstance(this);
                // Volume evaluation at a 300 ms interval, speaker output and local capture are all
                // set up before enterRoom, in the audio-call scene.
                mTRTCCloud.enableAudioVolumeEvaluation(300);
                mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
                mTRTCCloud.startLocalAudio();
                mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);

                // Any earlier timer is cancelled first so only one no-answer countdown can be
                // live.
                if (mTimeOut != null) {
                    mTimeOut.cancel();
                    mTimeOut = null;
                }

                // 启动定时器，30秒无人接听则结束呼叫
                mTimeOut = new CountDownTimer(30 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // On expiry the peer is told the call timed out, a no-answer row is logged
                        // locally with send type 1, the chat list row takes the same text with the
                        // time in seconds, and the screen closes.
                        SendMessageUtil.mInstance().timeOutAudioMessage(dbv2ChatList.getToUserId());
                        final DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                        dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                        dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                        dbv2ChatLog.setSendType(1);
                        dbv2ChatLog.setMsgType(1);
                        dbv2ChatLog.setIsRead(0);
                        dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                        dbv2ChatLog.setMsg("[语音电话]无人接听");
                        dbv2ChatLog.setType(1);
                        // The save runs asynchronously; the row is posted on EventBus only if it
                        // was stored, so subscribers see only saved logs.
                        dbv2ChatLog.saveAsync().listen(success -> {
                            if (success) {
                                EventBus.getDefault().post(dbv2ChatLog);
                            }
                        });
                        dbv2ChatList.setLastMsg("[语音电话]无人接听");
                        dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                        // saveOrUpdate updates the row matching this user pair, or inserts one if
                        // none matches.
                        dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                                String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));
                        finish();
                    }
                };
                mTimeOut.start();
            } else {
                // Callee path: ring until answered, refused or cancelled.
                playerStart();
            }

            // The peer's name and avatar come from the local user table, looked up by the peer id
            // from the chat row.
            DBV2ChatUser dbv2ChatUser = LitePal.where("userId = ?", String.valueOf(dbv2ChatList.getToUserId()))
                    .findFirst(DBV2ChatUser.class);
            // setUIStatus stores type, which later selects the hang-up branch in onClick.
            setUIStatus(type, dbv2ChatUser.getName(), dbv2ChatUser.getAvatar());
        }
    }

    private void initListener() {
        findViewById(R.id.iv_chat_narrow).setOnClickListener(this);
        tv_chat_answer.setOnClickListener(this);
        tv_chat_mute.setOnClickListener(this);
        tv_chat_refuse.setOnClickListener(this);
        tv_chat_hands_free.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_chat_narrow) {
            // 缩小按钮暂无操作

        } else if (id == R.id.tv_chat_answer) {
            // 播放结束
            playerRelease();

            // The peer is told the call was accepted before the UI switches to state 3, which
            // starts the call timer at 00:00.
            SendMessageUtil.mInstance().agreeAudioMessage(dbv2ChatList.getToUserId());
            DBV2ChatUser dbv2ChatUser = LitePal.where("userId = ?", String.valueOf(dbv2ChatList.getToUserId()))
                    .findFirst(DBV2ChatUser.class);
            setUIStatus(3, dbv2ChatUser.getName(), dbv2ChatUser.getAvatar());

            TRTCCloudDef.TRTCParams params = new TRTCCloudDef.TRTCParams();
            // Callee credentials are read from the SPUtils keys trtc_app_id, trtc_sign and
            // trtc_room_id, which must already hold this call's values; the rest of the setup
            // mirrors the caller path.
            params.sdkAppId = Integer.parseInt(SPUtils.getInstance().getString("trtc_app_id"));
            params.userId = SPUtils.getInstance().getInt("user_id") + "";
            params.userSig = SPUtils.getInstance().getString("trtc_sign");
            params.roomId = SPUtils.getInstance().getInt("trtc_room_id");
            params.role = TRTCCloudDef.TRTCRoleAnchor;

            mTRTCCloud = TRTCCloud.sharedInstance(this);
            mTRTCCloud.enableAudioVolumeEvaluation(300);
            mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
            mTRTCCloud.startLocalAudio();
            mTRTCCloud.enterRoom(params, TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL);

        } else if (id == R.id.tv_chat_mute) {
            // Icon and toast follow the old flag, then muteLocalAudio gets its negation, which is
            // the new state: with isMute false the icon turns pressed, audio is muted with true
            // and the flag becomes true.
            if (isMute) {
                tv_chat_mute.setTopDrawable(getDrawable(R.mipmap.icon_chat_mute_normal));
                ToastUtils.showLong("关闭静音");
            } else {
                tv_chat_mute.setTopDrawable(getDrawable(R.mipmap.icon_chat_mute_press));
                ToastUtils.showLong("开启静音");
            }

            mTRTCCloud.muteLocalAudio(!isMute);
            isMute = !isMute;

        } else if (id == R.id.tv_chat_refuse) {

            // The branch is picked by type, which setUIStatus keeps current; any other value skips
            // straight to finish().
            if (type == 1) {
                // 自己主动取消语音通话
                SendMessageUtil.mInstance().cancelAudioMessage(dbv2ChatList.getToUserId());

                // Logged locally as cancelled, with seconds since the epoch as the timestamp.
                final DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(1);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                dbv2ChatLog.setMsg("[语音电话]已取消");
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(success -> {
                    if (success) {
                        EventBus.getDefault().post(dbv2ChatLog);
                    }
                });
                dbv2ChatList.setLastMsg("[语音电话]已取消");
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                        String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));
                // Besides the cancel signal, a plain text message carries the cancel note into the
                // peer's chat.
                SendMessageUtil.mInstance().sendTextMessage(dbv2ChatList.getToUserId(), "[语音电话]对方已取消");
            } else if (type == 2) {
                // 自己拒绝对方的语音通话
                playerRelease();

                // The ringtone is released first, then the refuse signal goes out and a refused
                // row is logged.
                SendMessageUtil.mInstance().refuseAudioMessage(dbv2ChatList.getToUserId());

                final DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(1);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                dbv2ChatLog.setMsg("[语音电话]已拒绝");
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(success -> {
                    if (success) {
                        EventBus.getDefault().post(dbv2ChatLog);
                    }
                });
                dbv2ChatList.setLastMsg("[语音电话]已拒绝");
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                        String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));

            } else if (type == 3) {
                // 通话使用中发送挂断
                final DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(1);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                // The duration text is whatever tv_info shows at this moment, trimmed, e.g.
                // "03:07" after 187 ticks.
                dbv2ChatLog.setMsg("[语音电话]聊天时长 " + tv_info.getText().toString().trim());
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(success -> {
                    if (success) {
                        EventBus.getDefault().post(dbv2ChatLog);
                    }
                });

                dbv2ChatList.setLastMsg("[语音电话]聊天时长 " + tv_info.getText().toString().trim());
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                        String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));

                // The end-of-call signal goes out after the local records are queued.
                SendMessageUtil.mInstance().finishAudioMessage(dbv2ChatList.getToUserId());
                ToastUtils.showShort("通话已结束");
            }
            // finish() leads to onDestroy, which leaves the room, stops the ringtone and count,
            // and cancels any pending no-answer timer.
            finish();

        } else if (id == R.id.tv_chat_hands_free) {
            // Like mute, the branch reads the old flag: false selects the speaker route and
            // pressed icon, true the earpiece. setUIStatus(3) resets the flag to false, while the
            // route set at room entry is speaker.
            if (isHandsFree) {
                tv_chat_hands_free.setTopDrawable(getDrawable(R.mipmap.icon_chat_hands_free_normal));
                ToastUtils.showLong("使用听筒");
                mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE);
            } else {
                tv_chat_hands_free.setTopDrawable(getDrawable(R.mipmap.icon_chat_hands_free_press));
                ToastUtils.showLong("使用扬声器");
                mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
            }

            isHandsFree = !isHandsFree;

        }
    }

    /**
     * Runs on the main thread, so views and finish() can be used directly; every message is
     * logged, but only msgType 5 call-signal messages are acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketReceiveMsgBean.DataBean socketReceiveMsgBean) {
        LogUtils.e("语音通话界面收到消息 = " + GsonUtils.toJson(socketReceiveMsgBean));
        if (socketReceiveMsgBean.getMsgType() == 5) {
            // 语音拨号类型消息

            if (mTimeOut != null) {
                // Any call-signal message stops the no-answer countdown, whatever its status, so
                // the countdown cannot end a call that was answered or closed.
                mTimeOut.cancel();
                mTimeOut = null;
            }

            if (socketReceiveMsgBean.getAvinfo().getStatus() == 3) {
                // 未接听
                final DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                // Unlike the other branches, this row is logged with send type 2.
                dbv2ChatLog.setSendType(2);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                dbv2ChatLog.setMsg("[语音电话]未接听");
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(success -> {
                    if (success) {
                        EventBus.getDefault().post(dbv2ChatLog);
                    }
                });
                dbv2ChatList.setLastMsg("[语音电话]未接听");
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                        String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));
                finish();

            } else if (socketReceiveMsgBean.getAvinfo().getStatus() == 4) {
                // 对方拒绝自己的通话
                final DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(1);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                dbv2ChatLog.setMsg("[语音电话]对方已拒绝");
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(success -> {
                    if (success) {
                        EventBus.getDefault().post(dbv2ChatLog);
                    }
                });
                dbv2ChatList.setLastMsg("[语音电话]对方已拒绝");
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                        String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));
                ToastUtils.showShort("对方已拒绝语音通话");
                finish();

            } else if (socketReceiveMsgBean.getAvinfo().getStatus() == 6) {
                // 对方接听自己的通话，进入通话状态
                DBV2ChatUser dbv2ChatUser = LitePal.where("userId = ?", String.valueOf(dbv2ChatList.getToUserId()))
                        .findFirst(DBV2ChatUser.class);
                // The caller only changes the screen here: it already entered the room in
                // initDatas, so this just starts the call timer.
                setUIStatus(3, dbv2ChatUser.getName(), dbv2ChatUser.getAvatar());

            } else if (socketReceiveMsgBean.getAvinfo().getStatus() == 2) {
                // 对方取消通话
                playerRelease();

                // This outcome writes no log row and no chat list update.
                ToastUtils.showShort("对方已取消语音通话");
                finish();

            } else if (socketReceiveMsgBean.getAvinfo().getStatus() == 5) {
                // 通话结束写消息
                final DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(1);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                // The duration is read from tv_info, as in the local hang-up branch.
                dbv2ChatLog.setMsg("[语音电话]聊天时长 " + tv_info.getText().toString().trim());
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(success -> {
                    if (success) {
                        EventBus.getDefault().post(dbv2ChatLog);
                    }
                });
                dbv2ChatList.setLastMsg("[语音电话]聊天时长 " + tv_info.getText().toString().trim());
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?",
                        String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));
                ToastUtils.showShort("通话已结束");
                finish();

            } else if (socketReceiveMsgBean.getAvinfo().getStatus() == 7) {
                // 在其他端已经接听
                ToastUtils.showShort("已在其他设备接听");
                // Closes without writing a log row here.
                finish();


            } else {
                // Any other status just closes the screen.
                finish();
            }
        }
    }

    /**
     * Switches the screen to state 1, 2 or 3 and keeps type in step so onClick picks the matching
     * hang-up branch; other values only update the name and avatar.
     */
    private void setUIStatus(int type, String name, String avatar) {
        this.type = type;
        // Without an avatar URL the last two characters of the name are shown in place of the
        // image, e.g. "Lisa" shows "sa", while a name of two characters or fewer is shown whole.
        if (StringUtils.isEmpty(avatar)) {
            iv_avatar.setVisibility(View.INVISIBLE);
            tvAvatarName.setVisibility(View.VISIBLE);
            if (name.length() > 2) {
                tvAvatarName.setText(name.substring(name.length() - 2));
            } else {
                tvAvatarName.setText(name);
            }
        } else {
            iv_avatar.setVisibility(View.VISIBLE);
            tvAvatarName.setVisibility(View.INVISIBLE);
            GlideUtil.createGlide().show(this, avatar, iv_avatar);
        }

        tv_name.setText(name);

        if (type == 1) {
            tv_info.setText(getString(R.string.chat_wait_accept));

            tv_chat_refuse.setText(getString(R.string.public_cancel));
            tv_chat_answer.setVisibility(View.GONE);
            tv_chat_mute.setVisibility(View.GONE);
            tv_chat_refuse.setVisibility(View.VISIBLE);
            tv_chat_hands_free.setVisibility(View.GONE);

        } else if (type == 2) {
            tv_info.setText(getString(R.string.chat_request_voice));

            tv_chat_refuse.setText(getString(R.string.public_refuse2));
            tv_chat_answer.setVisibility(View.VISIBLE);
            tv_chat_mute.setVisibility(View.GONE);
            tv_chat_refuse.setVisibility(View.VISIBLE);
            tv_chat_hands_free.setVisibility(View.GONE);

        } else if (type == 3) {
            // showTimeCount returns at once if a count is already running, so a repeated state-3
            // call does not start a second tick chain.
            showTimeCount();

            // Mute and hands-free flags and icons reset, so the first tap of each starts from the
            // unpressed state.
            isMute = false;
            isHandsFree = false;

            tv_info.setText("00:00");

            tv_chat_refuse.setText(getString(R.string.public_finish));
            tv_chat_answer.setVisibility(View.GONE);
            tv_chat_mute.setTopDrawable(getDrawable(R.mipmap.icon_chat_mute_normal));
            tv_chat_mute.setVisibility(View.VISIBLE);
            tv_chat_refuse.setVisibility(View.VISIBLE);
            tv_chat_hands_free.setTopDrawable(getDrawable(R.mipmap.icon_chat_hands_free_normal));
            tv_chat_hands_free.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Starts a one-second tick chain on the timer thread: each run increments mTimeCount, pushes
     * the formatted time to tv_info through runOnUiThread, and reposts itself 1000 ms later.
     */
    private void showTimeCount() {
        if (mTimeRunnable != null) {
            return;
        }

        // Resets the count, so each call's display starts at 00:00.
        mTimeCount = 0;
        // 开始计数显示
        tv_info.setText(getShowTime(mTimeCount));

        if (mTimeRunnable == null) {
            mTimeRunnable = () -> {
                mTimeCount = mTimeCount + 1;

                if (tv_info != null) {
                    runOnUiThread(() -> {
                        tv_info.setText(getShowTime(mTimeCount));
                    });
                }
                // Reposting from inside the task is what keeps the count going; stopTimeCount
                // breaks the chain by removing the pending post.
                mTimeHandler.postDelayed(mTimeRunnable, 1000);
            };
        }
        // 1s后执行任务
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    /**
     * Removing the pending callback before nulling the field stops the chain; onDestroy calls this
     * before the timer thread quits.
     */
    private void stopTimeCount() {
        // 停止计数
        mTimeHandler.removeCallbacks(mTimeRunnable);
        mTimeRunnable = null;
    }

    /**
     * Splits a second count into zero-padded minutes and seconds: 125 gives 2 and 5, shown as
     * "02:05"; minutes are not capped, so 6000 gives "100:00".
     */
    private String getShowTime(int count) {
        // 共多少分钟
        int minutes = count / 60;
        int seconds = count % 60;
        return String.format("%02d:%02d", minutes, seconds);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from request code 100: on API 23 and up the float window is shown
        // only if overlay permission is now granted and it is not already showing; below API 23
        // nothing happens.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    if (!chatAudioFloatView.isShowing()) {
                        chatAudioFloatView.show();
                    }
                } else {
                    ToastUtils.showLong("ACTION_MANAGE_OVERLAY_PERMISSION权限已被拒绝");
                }
            }
        }
    }

    /**
     * Applies fullscreen flags by API level; from API 19 the status and navigation bars are hidden
     * with sticky immersive mode, so a swipe shows them briefly and they hide again. At API 11 and
     * below nothing is changed.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * Plays the bundled ringtone from the start; the completion listener restarts it, so it loops
     * until playerRelease.
     */
    private void playerStart() {
        mMediaPlayer = MediaPlayer.create(this, R.raw.voice);
        mMediaPlayer.start();

        mMediaPlayer.setOnCompletionListener(mp -> {
            // 播放完成后循环播放铃声
            mp.start();
        });
    }

    /**
     * Stops and frees the player only while it is playing, then clears the field so further calls
     * do nothing.
     */
    private void playerRelease() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
