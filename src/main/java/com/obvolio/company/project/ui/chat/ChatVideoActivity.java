/*
 * Runs a one-to-one video call screen for both the calling and the called side. It uses TRTC for
 * the camera, audio and room, SPUtils for the current user and call credentials, LitePal for chat
 * log and conversation rows, and EventBus for call-status signals arriving over the socket. The
 * field type holds the screen state (1 calling, 2 being called, 3 connected): setUIStatus rewrites
 * it, and the hang-up button and incoming signals branch on it. The caller enters the room at once
 * and starts a 30-second no-answer timer, while the callee rings until answering. Most endings
 * save a DBV2ChatLog, update the DBV2ChatList summary and finish(), and onDestroy then tears down
 * the ringtone, ticker thread, room and timer.
 */
package com.obvolio.company.project.ui.chat;

import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.obvolio.company.project.ui.chat.video_model.TRTCVideoCallListener;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.util.SendMessageUtil;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.roundedImageView.RoundedImageView;
import com.obvolio.company.project.view.videolayout.TRTCVideoLayout;
import com.obvolio.company.project.view.videolayout.TRTCVideoLayoutManager;
import com.tencent.liteav.beauty.TXBeautyManager;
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

public class ChatVideoActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Conversation row taken from the intent extras. Its toUserId is the peer for every signal and
     * log entry, and its lastMsg/lastTime are rewritten whenever a call ends here.
     */
    private DBV2ChatList dbv2ChatList;
    private TRTCSignBean trtcSignBean;
    /**
     * Read from the extras. True means this side enters the room at once and arms the timeout;
     * false means it plays the ringtone and waits for the answer tap.
     */
    private boolean isSender;
    /**
     * Screen state, first read from the extras, then overwritten by setUIStatus. Only the values
     * 1, 2 and 3 have branches; any other value makes the refuse button just finish().
     */
    private int type;
    private TRTCCloud mTRTCCloud;
    private TRTCVideoLayoutManager mLayoutManagerTrtc;
    private MediaPlayer mMediaPlayer;
    /**
     * Mute and speaker toggles. Both are reset to false each time setUIStatus(3) runs, together
     * with their icons.
     */
    private boolean isMute = false;
    private boolean isHandsFree = false;

    /**
     * Caller-side no-answer timer. It is cancelled by any incoming call-status event and in
     * onDestroy, so its onFinish runs only if nothing was heard for 30 seconds.
     */
    private CountDownTimer mTimeOut;

    /**
     * The call-duration ticker runs on this background thread. mTimeCount holds elapsed seconds,
     * and mTimeRunnable is non-null only while ticking, which showTimeCount uses as its guard
     * against a second start.
     */
    private HandlerThread mTimeHandlerThread;
    private Handler mTimeHandler;
    private Runnable mTimeRunnable;
    private int mTimeCount;

    private ImageView iv_toggleCamera;
    private RoundedImageView iv_avatar;
    private TextView tvAvatarName;
    private TextView tv_name;
    private TextView tv_info;
    private TextView tv_time;
    private DrawableTextView tv_chat_answer;
    private DrawableTextView tv_chat_mute;
    private DrawableTextView tv_chat_refuse;
    private DrawableTextView tv_chat_hands_free;

    @Override
    public void onBackPressed() {
        // Back hangs up as the cancel, refuse or finish button does, which closes the screen.
        onClick(tv_chat_refuse);
    }

    /**
     * The order matters here. getContentViewId calls requestWindowFeature, which Android only
     * accepts before setContentView. initViews must also run before initDatas, because initDatas
     * can call setUIStatus, which uses the bound views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        initViews();
        initDatas();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops socket events from reaching this closing screen.
        EventBus.getDefault().unregister(this);
        playerRelease();
        // The ticker callbacks are removed before their thread is quit.
        stopTimeCount();
        // quitSafely exists only from API 18. It still delivers messages that are already due,
        // while quit drops all pending ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            mTimeHandlerThread.quitSafely();
        } else {
            mTimeHandlerThread.quit();
        }
        // The local preview and audio are stopped before exitRoom, and the shared TRTC instance
        // taken in initDatas is then destroyed.
        if (mTRTCCloud != null) {
            mTRTCCloud.stopLocalPreview();
            // 退出语音通话
            mTRTCCloud.stopLocalAudio();
            // 退出room
            mTRTCCloud.exitRoom();
            TRTCCloud.destroySharedInstance();
        }
        // Cancelling here keeps onFinish from sending a timeout signal and saving a log after the
        // screen is gone.
        if(mTimeOut!=null){
            mTimeOut.cancel();
            mTimeOut = null;
        }
    }

    /**
     * Sets the window flags as a side effect and returns the layout id. Because onCreate calls it
     * inside setContentView's argument, the no-title request lands before any content is set.
     */
    protected int getContentViewId() {
        //防止锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //全屏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_chat_video;
    }

    /**
     * The system bars are hidden first, then each view the rest of the class uses is bound once.
     */
    protected void initViews() {
        hideSystemUi();

        mLayoutManagerTrtc = findViewById(R.id.trtc_layout_manager);
        iv_toggleCamera = findViewById(R.id.iv_toggleCamera);
        iv_avatar = findViewById(R.id.iv_avatar);
        tvAvatarName = findViewById(R.id.tvAvatarName);
        tv_name = findViewById(R.id.tv_name);
        tv_info = findViewById(R.id.tv_info);
        tv_time = findViewById(R.id.tv_time);
        tv_chat_answer = findViewById(R.id.tv_chat_answer);
        tv_chat_mute = findViewById(R.id.tv_chat_mute);
        tv_chat_refuse = findViewById(R.id.tv_chat_refuse);
        tv_chat_hands_free = findViewById(R.id.tv_chat_hands_free);
    }

    protected void initDatas() {
        // The guard keeps a repeated call from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The ticker runs off the main thread, and each tick posts its text update back through
        // runOnUiThread.
        mTimeHandlerThread = new HandlerThread("time-count-thread");
        mTimeHandlerThread.start();
        mTimeHandler = new Handler(mTimeHandlerThread.getLooper());

        mTRTCCloud = TRTCCloud.sharedInstance(this);

        // Without extras, nothing else here runs: no room, no ringtone and no UI state.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            dbv2ChatList = (DBV2ChatList) getIntent().getExtras().getSerializable("dbv2ChatList");
            type = getIntent().getExtras().getInt("type");
            isSender = getIntent().getExtras().getBoolean("isSender");
            if (isSender) {//发起人 进房
                // The caller gets its room credentials from the extras. The callee instead reads
                // trtc_app_id, trtc_sign and trtc_room_id from SPUtils when it answers.
                trtcSignBean = (TRTCSignBean) getIntent().getExtras().getSerializable("trtcSignBean");
                // The appid string must parse as a decimal int, or parseInt throws before the room
                // is entered.
                enterTRTCRoom(SPUtils.getInstance().getInt("user_id")
                        , Integer.parseInt(trtcSignBean.getAppid())
                        , trtcSignBean.getSign()
                        , trtcSignBean.getRoom_id());

                //开始计时30秒后取消
                if (mTimeOut != null) {
                    mTimeOut.cancel();
                    mTimeOut = null;
                }
                //启动计时器
                mTimeOut = new CountDownTimer(30 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        // On timeout, the peer is told the call expired, a "no answer" entry is
                        // saved with sendType 1, and the conversation summary is updated before
                        // the screen closes.
                        SendMessageUtil.mInstance().timeOutVideoMessage(dbv2ChatList.getToUserId());
                        DBV2ChatLog log = new DBV2ChatLog();
                        log.setUserId(SPUtils.getInstance().getInt("user_id"));
                        log.setToUserId(dbv2ChatList.getToUserId());
                        log.setSendType(1);
                        log.setMsgType(1);
                        log.setIsRead(0);
                        log.setTimestamp(TimeUtils.getNowMills() / 1000);
                        log.setMsg("[视频电话]无人接听");
                        log.setType(1);
                        // The saved log is posted on EventBus only when the async save succeeds,
                        // so subscribers only see rows that were stored.
                        log.saveAsync().listen(success -> {
                            if (success) {
                                EventBus.getDefault().post(log);
                            }
                        });
                        dbv2ChatList.setLastMsg("[视频电话]无人接听");
                        dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                        // The where clause matches the row for this user and peer. saveOrUpdate
                        // updates that row or inserts one if none matches.
                        dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?"
                                , String.valueOf(dbv2ChatList.getUserId())
                                , String.valueOf(dbv2ChatList.getToUserId()));
                        finish();
                    }
                }.start();
            } else {
                //被叫方 启动响铃
                playerStart();
            }

            // Expects a cached DBV2ChatUser row for the peer. Its id, name and avatar fill the
            // first screen for the type from the extras.
            DBV2ChatUser dbv2ChatUser = LitePal.where("userId = ?", String.valueOf(dbv2ChatList.getToUserId())).findFirst(DBV2ChatUser.class);
            setUIStatus(type
                    , String.valueOf(dbv2ChatUser.getUserId())
                    , dbv2ChatUser.getName()
                    , dbv2ChatUser.getAvatar());
        }
    }

    /**
     * Every control is sent to the single onClick switch, which tells them apart by view id.
     */
    protected void initListener() {
        findViewById(R.id.iv_chat_narrow).setOnClickListener(this);
        iv_toggleCamera.setOnClickListener(this);
        tv_chat_answer.setOnClickListener(this);
        tv_chat_mute.setOnClickListener(this);
        tv_chat_refuse.setOnClickListener(this);
        tv_chat_hands_free.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat_narrow://暂无窄屏模式
                break;
            case R.id.iv_toggleCamera:
                mTRTCCloud.switchCamera();
                break;
            // Answering stops the ringtone, sends the agree signal and switches to state 3, which
            // starts the local and remote views and the ticker. Only then does it enter the room
            // with the credentials kept in SPUtils, whose app id must also be numeric text.
            case R.id.tv_chat_answer:
                playerRelease();
                SendMessageUtil.mInstance().agreeVideoMessage(dbv2ChatList.getToUserId());
                DBV2ChatUser dbv2ChatUser = LitePal.where("userId = ?", String.valueOf(dbv2ChatList.getToUserId())).findFirst(DBV2ChatUser.class);
                //接通后 显示
                setUIStatus(3
                        , String.valueOf(dbv2ChatUser.getUserId())
                        , dbv2ChatUser.getName()
                        , dbv2ChatUser.getAvatar());

                enterTRTCRoom(SPUtils.getInstance().getInt("user_id")
                        , Integer.parseInt(SPUtils.getInstance().getString("trtc_app_id"))
                        , SPUtils.getInstance().getString("trtc_sign")
                        , SPUtils.getInstance().getInt("trtc_room_id"));
                break;
            // The icon and toast show the state being switched to, then the audio is muted to
            // match and the flag flipped. Example: with isMute false, the icon becomes "press",
            // muteLocalAudio(true) runs, and isMute becomes true.
            case R.id.tv_chat_mute:
                if (isMute) {
                    tv_chat_mute.setTopDrawable(getDrawable(R.mipmap.icon_chat_mute_normal));
                    ToastUtils.showLong("关闭静音");
                } else {
                    tv_chat_mute.setTopDrawable(getDrawable(R.mipmap.icon_chat_mute_press));
                    ToastUtils.showLong("开启静音");
                }
                mTRTCCloud.muteLocalAudio(!isMute);
                isMute = !isMute;
                break;
            // Hang-up behaviour depends on the current state, and every path ends in finish(), so
            // onDestroy leaves the room. In state 1 the peer gets a cancel signal plus a text
            // message. In state 2 the ringtone is stopped and a refuse signal sent. In state 3 the
            // duration text is logged before the finish signal.
            case R.id.tv_chat_refuse:
                if (type == 1) {//1 呼叫中    对方未接听时 发起方点击取消   对方显示通话已取消
                    SendMessageUtil.mInstance().cancelVideoMessage(dbv2ChatList.getToUserId());
                    SendMessageUtil.mInstance().sendTextMessage(dbv2ChatList.getToUserId(), "[视频电话]对方已取消");
                    DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                    dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                    dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                    dbv2ChatLog.setSendType(1);
                    dbv2ChatLog.setMsgType(1);
                    dbv2ChatLog.setIsRead(0);
                    dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                    dbv2ChatLog.setMsg("[视频电话]已取消");
                    dbv2ChatLog.setType(1);
                    dbv2ChatLog.saveAsync().listen(success -> {
                        if (success) {
                            EventBus.getDefault().post(dbv2ChatLog);
                        }
                    });
                    dbv2ChatList.setLastMsg("[视频电话]已取消");
                    dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                    dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?"
                            , String.valueOf(dbv2ChatList.getUserId())
                            , String.valueOf(dbv2ChatList.getToUserId()));
                } else if (type == 2) {//2 被呼叫中  被叫方点击拒绝
                    playerRelease();
                    SendMessageUtil.mInstance().refuseVideoMessage(dbv2ChatList.getToUserId());
                    DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                    dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                    dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                    dbv2ChatLog.setSendType(1);
                    dbv2ChatLog.setMsgType(1);
                    dbv2ChatLog.setIsRead(0);
                    dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                    dbv2ChatLog.setMsg("[视频电话]已拒绝");
                    dbv2ChatLog.setType(1);
                    dbv2ChatLog.saveAsync().listen(success -> {
                        if (success) {
                            EventBus.getDefault().post(dbv2ChatLog);
                        }
                    });
                    dbv2ChatList.setLastMsg("[视频电话]已拒绝");
                    dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                    dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?"
                            , String.valueOf(dbv2ChatList.getUserId())
                            , String.valueOf(dbv2ChatList.getToUserId()));
                } else if (type == 3) {//3 接通中  被叫方和呼叫方都可挂断
                    //发送时长msg
                    DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                    dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                    dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                    dbv2ChatLog.setSendType(1);
                    dbv2ChatLog.setMsgType(1);
                    dbv2ChatLog.setIsRead(0);
                    dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                    // The duration comes from the ticker's on-screen text. For example, after 65
                    // ticks the entry reads with "01:05".
                    dbv2ChatLog.setMsg("[视频电话]聊天时长 " + tv_time.getText().toString().trim());
                    dbv2ChatLog.setType(1);
                    dbv2ChatLog.saveAsync().listen(success -> {
                        if (success) {
                            EventBus.getDefault().post(dbv2ChatLog);
                        }
                    });
                    dbv2ChatList.setLastMsg("[视频电话]聊天时长 " + tv_time.getText().toString().trim());
                    dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                    dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?"
                            , String.valueOf(dbv2ChatList.getUserId())
                            , String.valueOf(dbv2ChatList.getToUserId()));

                    //发送挂断
                    SendMessageUtil.mInstance().finishVideoMessage(dbv2ChatList.getToUserId());
                    ToastUtils.showShort("通话已结束");
                }
                finish();
                break;
            // Toggles the audio route between earpiece and speaker. Starting from the reset value
            // false, the first tap selects the speaker and shows the "press" icon.
            case R.id.tv_chat_hands_free:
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
                break;
        }
    }

    /**
     * Delivered on the main thread, so the view and timer calls below are on the UI thread. Events
     * whose msgType is not 5 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketReceiveMsgBean.DataBean dataBean) {
        if (dataBean.getMsgType() == 5) {//语音视频电话
            // Any call-status signal ends the caller's wait, so the timer can no longer also save
            // a "no answer" entry.
            if (mTimeOut != null) {
                mTimeOut.cancel();
                mTimeOut = null;
            }
            int status = dataBean.getAvinfo().getStatus();//2 对方取消通话  3 无人接听  4 已拒绝  5 结束  6 接通  7 被其他设备接通
            // When the peer cancels, only the ringtone is stopped and the screen closed; nothing
            // is logged on this side.
            if (status == 2) {
                playerRelease();
                ToastUtils.showShort("对方已取消视频通话");
                finish();
            } else if (status == 3) {
                DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                // This is the only branch that saves its log entry with sendType 2. Every other
                // log written in this class uses 1.
                dbv2ChatLog.setSendType(2);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                dbv2ChatLog.setMsg("[视频电话]未接听");
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(success -> {
                    if (success) {
                        EventBus.getDefault().post(dbv2ChatLog);
                    }
                });
                dbv2ChatList.setLastMsg("[视频电话]未接听");
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?"
                        , String.valueOf(dbv2ChatList.getUserId())
                        , String.valueOf(dbv2ChatList.getToUserId()));
                finish();
            } else if (status == 4) {
                DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(1);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                dbv2ChatLog.setMsg("[视频电话]对方已拒绝");
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(success -> {
                    if (success) {
                        EventBus.getDefault().post(dbv2ChatLog);
                    }
                });
                dbv2ChatList.setLastMsg("[视频电话]对方已拒绝");
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?"
                        , String.valueOf(dbv2ChatList.getUserId())
                        , String.valueOf(dbv2ChatList.getToUserId()));
                ToastUtils.showShort("对方已拒绝视频通话");
                finish();
            } else if (status == 5) {
                DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
                dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
                dbv2ChatLog.setSendType(1);
                dbv2ChatLog.setMsgType(1);
                dbv2ChatLog.setIsRead(0);
                dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
                // Like a local hang-up in state 3, the logged duration is whatever the ticker
                // shows when the finish signal arrives.
                dbv2ChatLog.setMsg("[视频电话]聊天时长 " + tv_time.getText().toString().trim());
                dbv2ChatLog.setType(1);
                dbv2ChatLog.saveAsync().listen(success -> {
                    if (success) {
                        EventBus.getDefault().post(dbv2ChatLog);
                    }
                });
                dbv2ChatList.setLastMsg("[视频电话]聊天时长 " + tv_time.getText().toString().trim());
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ?"
                        , String.valueOf(dbv2ChatList.getUserId())
                        , String.valueOf(dbv2ChatList.getToUserId()));

                playerRelease();
                ToastUtils.showShort("通话已结束");
                finish();
            } else if (status == 6) {
                // The peer accepted. This side switches to state 3 using the id, name and avatar
                // carried in the message, which starts the remote view and the ticker.
                setUIStatus(3
                        , String.valueOf(dataBean.getUinfo().getId())
                        , dataBean.getUinfo().getName()
                        , dataBean.getUinfo().getAvatar());
            } else if (status == 7) {
                ToastUtils.showShort("已在其他设备接听");
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * 通话
     */
    private void enterTRTCRoom(int userId, int appID, String sig, int roomId) {
        // Sets beauty style and level, then the encoder, the room parameters and the audio, and
        // only then enters the room, so the settings are in place when publishing starts.
        TXBeautyManager beautyManager = mTRTCCloud.getBeautyManager();
        //美颜风格
        beautyManager.setBeautyStyle(1);
        //美颜强度
        beautyManager.setBeautyLevel(6);

        // 配置编码器参数
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = 110;
        encParam.videoFps = 15;
        encParam.videoBitrate = 1000;
        // Portrait mode matches the full-screen upright layout. enableAdjustRes lets the SDK
        // change the resolution during the call instead of holding it fixed.
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        encParam.enableAdjustRes = true;
        mTRTCCloud.setVideoEncoderParam(encParam);

        //入会参数
        TRTCCloudDef.TRTCParams trtcParams = new TRTCCloudDef.TRTCParams();
        // TRTC takes the user id as a string, so the int from SPUtils is converted. It must match
        // the id the signature was issued for.
        trtcParams.userId = String.valueOf(userId);
        trtcParams.sdkAppId = appID;
        trtcParams.userSig = sig;
        trtcParams.roomId = roomId;
        // The anchor role lets this side publish its own camera and microphone into the room.
        trtcParams.role = TRTCCloudDef.TRTCRoleAnchor;

        //开启语音
        mTRTCCloud.enableAudioVolumeEvaluation(300);
        mTRTCCloud.setAudioRoute(TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER);
        mTRTCCloud.startLocalAudio();

        //进入房间
        mTRTCCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    /**
     * Stores the new state first, so later button taps and signals branch on it even if a branch
     * below returns early.
     */
    private void setUIStatus(int type, String userId, String name, String avatar) {
        this.type = type;

        // With no avatar URL, the name's last two characters stand in for the picture. For
        // example, "Alice" shows "ce", and a name of two or fewer characters is shown whole.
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

        // The caller sees its own camera, the peer's name, a waiting message and only the
        // camera-switch and cancel buttons. If the layout manager gives no view, it returns before
        // any text or button is changed.
        if (type == 1) {//1 呼叫方
            mLayoutManagerTrtc.setMySelfUserId(String.valueOf(SPUtils.getInstance().getInt("user_id")));
            TRTCVideoLayout anchor = addUserToManager(String.valueOf(SPUtils.getInstance().getInt("user_id")), SPUtils.getInstance().getString("name"), SPUtils.getInstance().getString("avatar"));
            if(anchor == null) {
                return;
            }
            anchor.setVideoAvailable(true);
            if (anchor.getVideoView() == null) {
                return;
            }
            mTRTCCloud.startLocalPreview(true, anchor.getVideoView());
            tv_name.setText(name);
            tv_info.setText(getString(R.string.chat_wait_accept));
            tv_chat_refuse.setText(getString(R.string.public_cancel));

            iv_toggleCamera.setVisibility(View.VISIBLE);
            tv_chat_answer.setVisibility(View.GONE);
            tv_chat_mute.setVisibility(View.GONE);
            tv_chat_refuse.setVisibility(View.VISIBLE);
            tv_chat_hands_free.setVisibility(View.GONE);
        } else if (type == 2) {//2 被呼叫方
            mLayoutManagerTrtc.setMySelfUserId(String.valueOf(SPUtils.getInstance().getInt("user_id")));
            TRTCVideoLayout anchor = addUserToManager(String.valueOf(SPUtils.getInstance().getInt("user_id")), SPUtils.getInstance().getString("name"), SPUtils.getInstance().getString("avatar"));
            if(anchor == null) {
                return;
            }
            anchor.setVideoAvailable(true);
            mTRTCCloud.startLocalPreview(true, anchor.getVideoView());
            tv_name.setText(name);
            tv_info.setText(getString(R.string.chat_request_video));
            tv_chat_refuse.setText(getString(R.string.public_refuse2));

            iv_toggleCamera.setVisibility(View.GONE);
            tv_chat_answer.setVisibility(View.VISIBLE);
            tv_chat_mute.setVisibility(View.GONE);
            tv_chat_refuse.setVisibility(View.VISIBLE);
            tv_chat_hands_free.setVisibility(View.GONE);
        } else if (type == 3) {//3 已接听

            // Allocates a view for this user and one for the peer. The remote stream is bound by
            // the peer's id, so that id must be the one the peer uses in the room.
            mLayoutManagerTrtc.setMySelfUserId(String.valueOf(SPUtils.getInstance().getInt("user_id")));
            TRTCVideoLayout anchor = addUserToManager(String.valueOf(SPUtils.getInstance().getInt("user_id")), SPUtils.getInstance().getString("name"), SPUtils.getInstance().getString("avatar"));
            TRTCVideoLayout remote = addUserToManager(userId, name, avatar);
            if(anchor == null || remote == null) {
                return;
            }
            anchor.setVideoAvailable(true);
            remote.setVideoAvailable(true);

            mTRTCCloud.startLocalPreview(true, anchor.getVideoView());
            mTRTCCloud.startRemoteView(userId, remote.getVideoView());

            // The ticker is started here, so both answering and the accepted signal begin
            // counting. Its guard keeps a repeated state-3 call from restarting the count.
            showTimeCount();

            isMute = false;
            isHandsFree = false;

            tv_time.setText("00:00");
            tv_chat_refuse.setText(getString(R.string.public_finish));
            tv_chat_mute.setTopDrawable(getDrawable(R.mipmap.icon_chat_mute_normal));
            tv_chat_hands_free.setTopDrawable(getDrawable(R.mipmap.icon_chat_hands_free_normal));

            iv_toggleCamera.setVisibility(View.VISIBLE);
            iv_avatar.setVisibility(View.GONE);
            tvAvatarName.setVisibility(View.GONE);
            tv_name.setVisibility(View.GONE);
            tv_info.setVisibility(View.GONE);
            tv_time.setVisibility(View.VISIBLE);
            tv_chat_answer.setVisibility(View.GONE);
            tv_chat_mute.setVisibility(View.VISIBLE);
            tv_chat_refuse.setVisibility(View.VISIBLE);
            tv_chat_hands_free.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns at once if a ticker is already running. Otherwise it resets the count to zero and
     * schedules the first tick one second later.
     */
    private void showTimeCount() {
        if (mTimeRunnable != null) {
            return;
        }

        mTimeCount = 0;
        tv_time.setText(getShowTime(mTimeCount));

        if (mTimeRunnable == null) {
            // Each tick runs on the background thread. It increments the count, posts the new text
            // to the UI thread and schedules itself again 1,000 ms later, so it keeps going until
            // stopTimeCount removes it.
            mTimeRunnable = () -> {
                mTimeCount++;
                if (tv_time != null) {
                    runOnUiThread(() -> tv_time.setText(getShowTime(mTimeCount)));
                }
                mTimeHandler.postDelayed(mTimeRunnable, 1000);
            };
        }
        mTimeHandler.postDelayed(mTimeRunnable, 1000);
    }

    private void stopTimeCount() {
        // Clearing the runnable after removing it lets showTimeCount start a fresh count later.
        mTimeHandler.removeCallbacks(mTimeRunnable);
        mTimeRunnable = null;
    }

    /**
     * Formats seconds as zero-padded minutes and seconds. Minutes are not capped at 59, so 65
     * gives "01:05" and 3725 gives "62:05".
     */
    private String getShowTime(int count) {
        return String.format("%02d:%02d", count / 60, count % 60);
    }

    /**
     * Returns null when the layout manager cannot provide a view for this id. Otherwise it labels
     * the view with the name and loads the avatar only if a URL is present.
     */
    private TRTCVideoLayout addUserToManager(String userId, String name, String avatar) {
        TRTCVideoLayout layout = mLayoutManagerTrtc.allocCloudVideoView(userId);
        if (layout == null) {
            return null;
        }
        layout.getUserNameTv().setText(name);
        if (!TextUtils.isEmpty(avatar)) {
            GlideUtil.createGlide().show(this, avatar, layout.getHeadImg());
        }
        return layout;
    }

    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
            getWindow().getDecorView().setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            // From API 19, both the navigation and status bars are hidden. The sticky immersive
            // flag lets them reappear briefly on a swipe and then hide again.
            int uiFlags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiFlags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        }
    }

    private void playerStart() {
        // MediaPlayer.create returns a player that is already prepared, so start can follow at
        // once. The completion listener restarts it, so the tone loops until playerRelease.
        mMediaPlayer = MediaPlayer.create(this, R.raw.voice);
        mMediaPlayer.start();
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.start();
            }
        });
    }

    private void playerRelease() {
        // Stops and frees the player only while it is playing, then nulls it so later calls, such
        // as the one in onDestroy, do nothing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    //--------------------------------------------------------------------
    private class TRTCInteralListenerManager implements TRTCVideoCallListener {
        /**
         * Listeners are held through weak references, so registering here does not keep them
         * alive. Entries whose referent has been collected are skipped when events are fanned out,
         * and are pruned only in removeListenter.
         */
        private List<WeakReference<TRTCVideoCallListener>> mWeakReferenceList = new ArrayList<>();

        /**
         * 增加listener
         *
         * @param listener 事件回调句柄
         */
        public void addListenter(TRTCVideoCallListener listener) {
            // There is no duplicate check, so a listener added twice gets each event twice until
            // removed.
            WeakReference<TRTCVideoCallListener> wrefListener = new WeakReference<>(listener);
            mWeakReferenceList.add(wrefListener);
        }

        /**
         * 移除listener
         *
         * @param listener 事件回调句柄
         */
        public void removeListenter(TRTCVideoCallListener listener) {
            // One pass removes every entry for this listener, plus any entry whose referent has
            // already been collected.
            Iterator<WeakReference<TRTCVideoCallListener>> iterator = mWeakReferenceList.iterator();
            while (iterator.hasNext()) {
                WeakReference<TRTCVideoCallListener> wrefListener = iterator.next();
                if (wrefListener.get() == null) {
                    iterator.remove();
                } else if (wrefListener.get() == listener) {
                    iterator.remove();
                }
            }
        }

        /**
         * Each callback below forwards the event unchanged to every listener still reachable, in
         * the order they were added.
         */
        @Override
        public void onError(int errCode, String errMsg) {
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onError(errCode, errMsg);
                }
            }
        }

        /**
         * 收到通话邀请
         *
         * @param inviter       邀请发起方的 userId
         * @param inviteeList   被邀请者（不含邀请发起方）
         * @param isFromGroup   当前通话是否是群组通话
         * @param callType      当前通话类型
         */
        @Override
        public void onInvited(String inviter, List<String> inviteeList, boolean isFromGroup, int callType) {
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onInvited(inviter, inviteeList, isFromGroup, callType);
                }
            }
        }

        /**
         * 当被邀请者列表发生变化时触发
         * @param inviteeList 被邀请者（不含邀请发起方）
         */
        @Override
        public void onGroupCallInviteeListUpdate(List<String> inviteeList) {
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onGroupCallInviteeListUpdate(inviteeList);
                }
            }
        }

        @Override
        public void onUserEnter(String userId) {
            // Room membership changes are passed through as the bare user id, with no state kept
            // here.
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onUserEnter(userId);
                }
            }
        }

        @Override
        public void onUserLeave(String userId) {
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onUserLeave(userId);
                }
            }
        }

        @Override
        public void onReject(String userId) {
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onReject(userId);
                }
            }
        }

        @Override
        public void onNoResp(String userId) {
            // Call-outcome events such as no response, busy, cancel, timeout and end are forwarded
            // as received.
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onNoResp(userId);
                }
            }
        }

        @Override
        public void onLineBusy(String userId) {
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onLineBusy(userId);
                }
            }
        }

        @Override
        public void onCallingCancel() {
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onCallingCancel();
                }
            }
        }

        @Override
        public void onCallingTimeout() {
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onCallingTimeout();
                }
            }
        }

        @Override
        public void onCallEnd() {
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onCallEnd();
                }
            }
        }

        @Override
        public void onUserVideoAvailable(final String userId, final boolean available) {
            // The availability flag is passed through, so each listener decides whether to show or
            // hide the stream for that user.
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onUserVideoAvailable(userId, available);
                }
            }
        }

        @Override
        public void onUserAudioAvailable(final String userId, final boolean available) {
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onUserAudioAvailable(userId, available);
                }
            }
        }

        @Override
        public void onUserVoiceVolume(final Map<String, Integer> volumeMap) {
            // The same volume map object is handed to every listener in turn, so a change one
            // listener makes to it is visible to the rest.
            for (WeakReference<TRTCVideoCallListener> wrefListener : mWeakReferenceList) {
                TRTCVideoCallListener listener = wrefListener.get();
                if (listener != null) {
                    listener.onUserVoiceVolume(volumeMap);
                }
            }
        }
    }
}
