/*
 * Keeps a TCP connection to the chat server open in the background and turns each framed JSON
 * packet it receives into database rows, UI events and notifications. onStartCommand connects
 * through the shared NettyClient with this service as listener. Each successful connect starts a
 * heartbeat timer that sends every 30 seconds, and onDestroy stops both. onMessageResponse
 * rebuilds frames marked by PACKAGE_HEAD and PACKAGE_END, holding fragments in dataList until a
 * chunk ends with the tail marker, then passes each body to processData. processData either binds
 * to the server, stores incoming messages on a single-thread pool and posts them on EventBus, or
 * logs the user out when the account signs in elsewhere.
 */
package com.obvolio.company.project.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NotificationUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.cactus.Cactus;
import com.obvolio.company.project.R;
import com.obvolio.company.project.db.DBV2ChatFile;
import com.obvolio.company.project.db.DBV2ChatGraphic;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatLog;
import com.obvolio.company.project.db.DBV2ChatSystem;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.db.DBV2ChatUser;
import com.obvolio.company.project.tcp.SocketBindBodyBean;
import com.obvolio.company.project.tcp.SocketReceiveMsgBean;
import com.obvolio.company.project.tcp.SocketSendBean;
import com.obvolio.company.project.tcp.netty.NettyClient;
import com.obvolio.company.project.tcp.netty.NettyListener;
import com.obvolio.company.project.ui.chat.ChatAudioActivity;
import com.obvolio.company.project.ui.chat.ChatAudioGroupActivity;
import com.obvolio.company.project.ui.chat.ChatVideoActivity;
import com.obvolio.company.project.ui.login.LoginActivity;
import com.obvolio.company.project.ui.main.MainActivity;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * 聊天服务
 */
public class ChatService extends Service implements NettyListener {
    private static final String TAG = "ChatService";
    /**
     * socket发送包头标记
     */
    public static final String PACKAGE_HEAD = "hhtc://";
    /**
     * socket发送包尾标记
     */
    public static final String PACKAGE_END = "://hhtc";

    /**
     * Set only by getLock and cleared by releaseLock; null means no lock exists yet or it was
     * released in onDestroy.
     */
    private PowerManager.WakeLock mWakeLock;

    private NettyClient nettyClient; // TCP连接实例

    /**
     * Holds the pieces of a frame that is split across reads until a chunk ending in PACKAGE_END
     * arrives. The list is not synchronized, so calls to onMessageResponse must not overlap.
     */
    private List<String> dataList = new ArrayList<>();

    /**
     * Built without a Looper argument, so it runs on the thread that creates the service, which is
     * the main thread. processData posts what 1 here, with a SocketReceiveMsgBean.DataBean in obj,
     * only while the app is in the background.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Uses a fixed id, so each new message replaces the previous notification instead
                // of stacking.
                NotificationUtils.notify(111, builder -> {
                    String title = "新消息";
                    // Stays null for types 7 to 10, for type 5 without call info and for unknown
                    // types. Those notifications then show only the title.
                    String content = null;
                    //消息类型 1文本消息 2语音消息 3文件消息 4图文消息 5音视频通话 6系统消息 7个人修改群名信息 8撤回文字消息 9撤回文件消息 10解散群聊
                    SocketReceiveMsgBean.DataBean tcpMsg = (SocketReceiveMsgBean.DataBean) msg.obj;
                    switch (tcpMsg.getMsgType()) {
                        case 1:
                        case 2:
                            content = "收到一条新消息，点击查看";
                            break;
                        case 3:
                            // Type 3 messages must carry file info. Any fileType other than 1, 2
                            // or 3, for example 4 or 0, gets the generic file text.
                            int fileType = tcpMsg.getFileInfo().getFileType();  // 1 图片 2 视频 3 语音，其余为文件
                            if (fileType == 1) {
                                content = "收到一条图片消息，点击查看";
                            } else if (fileType == 2) {
                                content = "收到一条视频消息，点击查看";
                            } else if (fileType == 3) {
                                content = "收到一条语音消息，点击查看";
                            } else {
                                content = "收到一条文件消息，点击查看";
                            }
                            break;
                        case 4:
                            content = "收到一条图文消息，点击查看";
                            break;
                        case 5:
                            // A call message without call info still posts a notification, just
                            // with no content text.
                            if (ObjectUtils.isEmpty(tcpMsg.getAvinfo())) {
                                break;
                            }
                            int type = tcpMsg.getAvinfo().getType(); // 1 视频 2 语音
                            if (type == 1) {
                                content = "收到一条视频电话消息，点击查看";
                            } else if (type == 2) {
                                content = "收到一条语音电话消息，点击查看";
                            }
                            break;
                        case 6:
                            content = "收到一条系统消息，点击查看";
                            break;
                        default:
                            break;
                    }
                    // Tapping opens MainActivity. Request code 0 with FLAG_UPDATE_CURRENT reuses
                    // one PendingIntent for every notification.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    builder.setSmallIcon(R.mipmap.ic_launcher)
                            .setTicker("收到一条新消息")
                            .setContentTitle(title)
                            .setContentText(content)
                            .setContentIntent(PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                            .setAutoCancel(true);
                });
            }
        }
    };

    /**
     * Heartbeat timer and task. Both are cancelled on every connection status change and in
     * onDestroy, and are recreated only after a successful connect.
     */
    private Timer timer = null;
    private TimerTask task = null;

    /**
     * 获取锁
     *
     * @param context 上下文
     */
    private synchronized void getLock(Context context) {
        // Creates and acquires the lock only once. Later calls while mWakeLock is set just log.
        // The acquire times out on its own: from hour 23 through hour 6 it lasts 5 seconds,
        // otherwise 5 minutes. For example, at 06:30 it is 5 s and at 07:00 it is 5 min.
        if (mWakeLock == null) {
            PowerManager mgr = (PowerManager) context.getSystemService(POWER_SERVICE);
            mWakeLock = mgr.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, ChatService.class.getName());
            // With reference counting, each acquire needs one release. Only one acquire happens
            // per lock object here.
            mWakeLock.setReferenceCounted(true);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());
            int hour = c.get(Calendar.HOUR_OF_DAY);
            if (hour >= 23 || hour <= 6) {
                mWakeLock.acquire(5000);
            } else {
                mWakeLock.acquire(5 * 60 * 1000L /*5 minutes*/);
            }
        }
        Log.v(TAG, "get lock");
    }

    /**
     * 释放锁
     */
    private synchronized void releaseLock() {
        if (mWakeLock != null) {
            // A timed acquire may already have expired, and then isHeld is false; the check keeps
            // release from running on a lock that is no longer held.
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
                Log.v(TAG, "release lock");
            }
            // Cleared so the next getLock builds and acquires a fresh lock.
            mWakeLock = null;
        }
    }

    /**
     * 初始化socket
     */
    private void initSocketTcp() {
        //未连接则连接，已连接则保持连接
        nettyClient = NettyClient.getInstance();
        // Connects only when the shared client reports no connection. An already connected client
        // keeps whatever listener it has. Host and port can be overridden through the
        // obvolio.socket.host and obvolio.socket.port system properties.
        if (!nettyClient.getConnectStatus()) {
            nettyClient.setListener(this);
            nettyClient.connect(System.getProperty("obvolio.socket.host", "203.0.113.10"), Integer.getInteger("obvolio.socket.port", 12138));
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.e("onCreate");
        getLock(this);
        //保活
        Cactus.getInstance().setChannelId("HONGHU")
                .setChannelName("HONGHU")
                .setTitle(getString(R.string.app_name))
                .setContent("正在运行...")
                .setServiceId(130602)
                .setMusicInterval(60 * 1000)
                .setOnePixEnabled(true)
                .setBackgroundMusicEnabled(true)
                .setSmallIcon(R.mipmap.ic_launcher)  //设置小图片
                .hideNotification(true)
                .hideNotificationAfterO(true)
                .register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.e("onStartCommand");
        // Runs on every start request and does nothing more while connected. START_STICKY asks the
        // system to restart the service after it is killed, which reaches this connect again.
        initSocketTcp();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.e("onBind");
        // Binding is not supported; the service is only started.
        return null;
    }

    @Override
    public void onMessageResponse(Object msg) {
        // The incoming object is a Netty ByteBuf. Its bytes are copied out and the buffer released
        // here, so it must not be touched after this point.
        ByteBuf byteBuf = (ByteBuf) msg;
        byte[] result = new byte[byteBuf.readableBytes()];
        byteBuf.readBytes(result);
        byteBuf.release();
        // Decoded with the platform default charset, which is UTF-8 on Android.
        String received = new String(result);
        Log.e(TAG, "收到消息 = " + received);
        if (received.startsWith(PACKAGE_HEAD) && received.endsWith(PACKAGE_END)) {
            String packets = received.replace(PACKAGE_END, "");
            for (int k = 0; k < packets.split(PACKAGE_HEAD).length; k++) {
                if (!StringUtils.isEmpty(packets.split(PACKAGE_HEAD)[k])) {
                    processData(packets.split(PACKAGE_HEAD)[k]);
                }
            }
        } else {
            boolean isEnd = received.endsWith(PACKAGE_END);
            received = received.replace(PACKAGE_END, "");
            dataList.add(received);
            if (!isEnd) {
                return;
            }
            StringBuilder buffer = new StringBuilder();
            for (int i = 0; i < dataList.size(); i++) {
                buffer.append(dataList.get(i));
            }
            for (int k = 0; k < buffer.toString().split(PACKAGE_HEAD).length; k++) {
                if (!StringUtils.isEmpty(buffer.toString().split(PACKAGE_HEAD)[k])) {
                    processData(buffer.toString().split(PACKAGE_HEAD)[k]);
                }
            }
            // Cleared only after a tail arrives, so fragments build up across calls until then.
            dataList.clear();
        }

    }

    /**
     * Every status change first cancels any running heartbeat, so at most one timer is active.
     * Only a success with a live client starts a new one.
     */
    @Override
    public void onServiceStatusConnectChanged(int statusCode) {
// 取消定时
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
// 取消任务
        if (null != task) {
            task.cancel();
            task = null;
        }

        //连接成功
        if (statusCode == STATUS_CONNECT_SUCCESS) {
            LogUtils.e("STATUS_CONNECT_SUCCESS:" + statusCode);
            if (nettyClient.getConnectStatus()) {
                LogUtils.e("连接成功");
// 开启定时，每隔30秒发送一次心跳包
                timer = new Timer(true);
                task = new TimerTask() {
                    public void run() {
                        heartBeat();
                    }
                };
                // Daemon timer: the first beat goes out at once (new Date()), then every 30 000 ms
                // on the timer's own thread.
                timer.schedule(task, new Date(), 30000);
            }
        } else {//连接断开
            LogUtils.e("onServiceStatusConnectChanged:" + statusCode);
            // Only logs; this method starts no reconnect.
            if (!nettyClient.getConnectStatus()) {
                LogUtils.e("正在重连...");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("onDestroy");
        releaseLock();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
        // Drops the shared connection; the next start of the service connects again through
        // initSocketTcp.
        nettyClient.disconnect();
    }

    /**
     * 处理数据
     */
    private void processData(String body) {
        // Each body is a JSON object whose type picks the action: 1 means send a bind packet, 2
        // carries a JSON array of messages in data, and 3 means the account signed in elsewhere.
        // Other types are ignored, and malformed JSON is only printed.
        try {
            JSONObject jsonObject = new JSONObject(body);
            int type = jsonObject.getInt("type");
            //type为1时绑定服务器
            if (type == 1) {
                LogUtils.e("tcp socket bind success");
                bindServer();
            } else if (type == 2) {

                String data = jsonObject.getString("data");
                // Only the exact text "[]" skips parsing. Other empty forms still parse to an
                // empty list and loop zero times.
                if (data.equals("[]")) {
                    return;
                }
                List<SocketReceiveMsgBean.DataBean> dataBeanList = com.alibaba.fastjson.JSONArray.parseArray(data, SocketReceiveMsgBean.DataBean.class);
                for (SocketReceiveMsgBean.DataBean bean : dataBeanList) {
                    // Background messages go to mHandler as notifications. Foreground messages get
                    // a sound from the database task below instead.
                    if (!AppUtils.isAppForeground()) {
                        Message message = Message.obtain();
                        message.what = 1;
                        message.obj = bean;
                        mHandler.sendMessage(message);
                    }
                    int is_team = bean.getIs_team();
                    //消息类型 1文本消息 2语音消息 3文件消息 4图文消息 5音视频通话 6系统消息 7个人修改群名信息 8撤回文字消息 9撤回文件消息 10解散群聊
                    int msgType = bean.getMsgType();
                    // Stored one after another in arrival order, on the pool that MsgFragment and
                    // ChatActivity read them on.
                    ThreadUtils.getSinglePool().execute(() -> {
                        // Sender details are upserted keyed on userId, so repeat senders update
                        // one row.
                        if (ObjectUtils.isNotEmpty(bean.getUinfo())) {
                            DBV2ChatUser chatUser = new DBV2ChatUser();
                            chatUser.setUserId(bean.getUinfo().getId());
                            chatUser.setName(bean.getUinfo().getName());
                            chatUser.setAvatar(bean.getUinfo().getAvatar());
                            chatUser.setRemarks(bean.getUinfo().getRemarks());
                            chatUser.saveOrUpdate("userId = ?", String.valueOf(bean.getUinfo().getId()));
                        }

                        // Group messages must carry team info. Every group type except disbanding
                        // (10) upserts the team row by teamId.
                        if (is_team == 1) {
                            //解散群聊以外的消息更新群信息
                            if (msgType != 10) {
                                DBV2ChatTeam chatTeam = new DBV2ChatTeam(bean.getTeamInfo().getTeamID(), bean.getTeamInfo().getName(), null, bean.getTeamInfo().getTeamNo());
                                chatTeam.saveOrUpdate("teamId = ?", String.valueOf(bean.getTeamInfo().getTeamID()));
                            }
                        }
                        // The sound plays for foreground messages of every type except 5, since an
                        // incoming call opens a call screen instead.
                        if (AppUtils.isAppForeground() && msgType != 5) {
                            defaultMediaPlayer();
                        }
                        //存储该消息到聊天记录表
                        DBV2ChatLog chatLog = new DBV2ChatLog();
                        chatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
                        // The sender's sid, or 0 when there is no user info. It is compared with
                        // the stored user_id to tell own messages (sendType 1) from others'
                        // (sendType 2).
                        int sendAccId = ObjectUtils.isNotEmpty(bean.getUinfo()) ? bean.getUinfo().getSid() : 0;
                        // One-to-one messages must carry user info, because the peer id comes from
                        // it.
                        if (is_team == 0) { //单聊
                            chatLog.setToUserId(bean.getUinfo().getId());  //对方ID
                            chatLog.setType(1);  //聊天类型：1单聊 2群聊
                            if (sendAccId == SPUtils.getInstance().getInt("user_id")) {  //发送方身份：1自己 2对方
                                chatLog.setSendType(1);
                            } else {
                                chatLog.setSendType(2);
                            }
                        } else if (is_team == 1) {  //群聊
                            chatLog.setToUserId(bean.getTeamInfo().getTeamID());  //群ID
                            chatLog.setTeamUserId(ObjectUtils.isNotEmpty(bean.getUinfo()) ? bean.getUinfo().getId() : 0);  //群聊中对方用户的ID
                            chatLog.setType(2);  //聊天类型：1单聊 2群聊
                            // In groups, the sender decides sendType only for types 1, 3, 4, 5 and
                            // 6. Voice (2) and types 7 and above get 0. For example, msgType 7
                            // gives 0, and msgType 3 from another member gives 2.
                            if (msgType < 7 && msgType != 2) {
                                if (sendAccId == SPUtils.getInstance().getInt("user_id")) {
                                    chatLog.setSendType(1);
                                } else {
                                    chatLog.setSendType(2);
                                }
                            } else {
                                chatLog.setSendType(0);
                            }
                        }
                        // Every received message is stored as unread.
                        chatLog.setIsRead(0);  //是否阅读 1已阅读 0未阅读
                        chatLog.setTimestamp(bean.getTimestamp());
                        chatLog.setMsgType(msgType);
                        // Which rows are written depends on msgType. Where a child row needs the
                        // log id, the log is saved first. Type 5 saves no log row, and unknown
                        // types leave it unsaved.
                        switch (msgType) {
                            case 1:
                            case 2:
                            case 8:
                            case 9:
                                chatLog.setMsg(bean.getMsg());
                                chatLog.save();
                                break;
                            case 3:
                                chatLog.save();
                                //存储文件消息
                                DBV2ChatFile chatFile = new DBV2ChatFile();
                                // Links the file row to the log row saved just above through its
                                // base id. The file starts with status 1 and no local path.
                                chatFile.setMsgId(chatLog.getBaseObjId());
                                chatFile.setFileName(bean.getFileInfo().getFileName());
                                chatFile.setFileSize(bean.getFileInfo().getFileSize());
                                chatFile.setFileType(bean.getFileInfo().getFileType());
                                chatFile.setUri(bean.getFileInfo().getUri());
                                chatFile.setFileStatus(1);
                                chatFile.setLocalUrl(null);
                                chatFile.save();
                                break;
                            case 4:
                                chatLog.save();
                                //存储图文消息
                                DBV2ChatGraphic chatGraphic = new DBV2ChatGraphic();
                                // Same link as for files: the graphic row points at the log saved
                                // just above.
                                chatGraphic.setMsgId(chatLog.getBaseObjId());
                                chatGraphic.setTitle(bean.getGraphic().getTitle());
                                chatGraphic.setThumb(bean.getGraphic().getThumb());
                                chatGraphic.setDescribe(bean.getGraphic().getDescribe());
                                chatGraphic.setUrl(bean.getGraphic().getUrl());
                                chatGraphic.save();
                                break;
                            case 5:
                                // return ends only this background task. The loop still posts the
                                // bean on EventBus.
                                if (ObjectUtils.isEmpty(bean.getAvinfo())) {
                                    return;
                                }
                                // Only an incoming call (status 1) stores the call credentials in
                                // SPUtils and opens a call screen; other statuses do nothing here.
                                if (bean.getAvinfo().getStatus() == 1) { //1 呼叫
                                    SPUtils.getInstance().put("trtc_sign", bean.getAvinfo().getSign());
                                    SPUtils.getInstance().put("trtc_app_id", bean.getAvinfo().getAppid());
                                    SPUtils.getInstance().put("trtc_room_id", bean.getAvinfo().getRoom_id());
                                    // Describes the peer or group for the call screen. It is
                                    // passed as an extra and is not saved.
                                    DBV2ChatList chatList = new DBV2ChatList();
                                    chatList.setUserId(SPUtils.getInstance().getInt("user_id"));
                                    if (is_team == 0) { //单聊
                                        chatList.setToUserId(bean.getUinfo().getId());  //对方ID
                                        chatList.setType(1);  //聊天类型：1单聊 2群聊
                                    } else if (is_team == 1) {  //群聊
                                        chatList.setToUserId(bean.getTeamInfo().getTeamID());  //群ID
                                        chatList.setType(2);  //聊天类型：1单聊 2群聊
                                    }
                                    Intent intent = new Intent();
                                    // Video calls use ChatVideoActivity for one-to-one and group
                                    // alike. Voice calls choose a one-to-one or group screen; the
                                    // group screen also gets the room size, caller id and, when
                                    // present, the room's user ids.
                                    if (bean.getAvinfo().getType() == 1) { //1 视频
                                        intent.setClass(ChatService.this, ChatVideoActivity.class);
                                    } else if (bean.getAvinfo().getType() == 2) { //2 语音
                                        if (is_team == 0) { //单聊
                                            intent.setClass(ChatService.this, ChatAudioActivity.class);
                                        } else if (is_team == 1) {  //群聊
                                            intent.setClass(ChatService.this, ChatAudioGroupActivity.class);
                                            intent.putExtra("peoNum", bean.getAvinfo().getPeoNum()); //房间内总人数
                                            intent.putExtra("reUserId", ""+bean.getUinfo().getId());  //对方ID
                                            if(!StringUtils.isEmpty(bean.getAvinfo().getUserIds())){
                                                intent.putExtra("userIds", bean.getAvinfo().getUserIds());  //房间内用户IDS
                                            }
                                        }
                                    }
                                    intent.putExtra("dbv2ChatList", chatList);
                                    intent.putExtra("type", 2);
                                    intent.putExtra("isSender", false);
                                    ActivityUtils.startActivity(intent);
                                }
                                break;
                            case 6:
                                chatLog.save();
                                //存储系统消息
                                DBV2ChatSystem chatSystem = new DBV2ChatSystem();
                                // Linked to the saved log row like the file and graphic rows. The
                                // system info's other field is stored as the url.
                                chatSystem.setMsgId(chatLog.getBaseObjId());
                                chatSystem.setTitle(bean.getSystemInfo().getTitle());
                                chatSystem.setDescribe(bean.getSystemInfo().getDescribe());
                                chatSystem.setUrl(bean.getSystemInfo().getOther());
                                chatSystem.save();
                                break;
                            case 7:
                                // Builds a readable rename notice from the sender's name and the
                                // new group name.
                                chatLog.setMsg("\"" + bean.getUinfo().getName() + "\"修改群名为\"" + bean.getTeamInfo().getName() + "\"");
                                chatLog.save();
                                break;
                            case 10:
                                chatLog.setMsg(bean.getMsg());
                                chatLog.save();
                                //清空群聊数据
                                LitePal.deleteAll(DBV2ChatList.class, "toUserId=? and type=2", String.valueOf(bean.getTeamInfo().getTeamID()));
                                LitePal.deleteAll(DBV2ChatLog.class, "toUserId=? and type=2", String.valueOf(bean.getTeamInfo().getTeamID()));
                                LitePal.deleteAll(DBV2ChatTeam.class, "teamId = ?", String.valueOf(bean.getTeamInfo().getTeamID()));
                                break;
                            default:
                                break;
                        }
                    });
                    //抛出消息
                    EventBus.getDefault().post(bean);
                }
            } else if (type == 3) {  //其他设备登陆
                ToastUtils.showLong("你的账号已在其他设备登录，请注意账号安全！");
                // Logout order: drop the connection, wipe all SPUtils preferences (user_id and the
                // call credentials among them), close every activity, then open the login screen.
                nettyClient.disconnect();
                SPUtils.getInstance().clear();
                ActivityUtils.finishAllActivities();
                ActivityUtils.startActivity(LoginActivity.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 系统默认提示音
     */
    public void defaultMediaPlayer() {
        // Plays the current default notification sound once, through a new Ringtone on each call.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(this, notification);
        r.play();
    }

    /**
     * 绑定服务器
     */
    public void bindServer() {
        // Frames the JSON of a SocketBindBodyBean(1) between the same head and tail markers the
        // receiver splits on. The result is only logged.
        SocketSendBean<SocketBindBodyBean> msg = new SocketSendBean<SocketBindBodyBean>(new SocketBindBodyBean(1));
        nettyClient.sendMsgToServer(String.format("hhtc://%s://hhtc", GsonUtils.toJson(msg)), future -> {
            if (future.isSuccess()) {
                LogUtils.e("服务器绑定成功...");
            } else {
                LogUtils.e("服务器绑定失败...");
            }
        });
    }

    /**
     * 发送心跳包
     */
    private void heartBeat() {
        // Same framing as bindServer, with SocketBindBodyBean(0). It runs on the timer thread
        // every 30 seconds while connected.
        SocketSendBean<SocketBindBodyBean> msg = new SocketSendBean<SocketBindBodyBean>(new SocketBindBodyBean(0));
        nettyClient.sendMsgToServer(String.format("hhtc://%s://hhtc", GsonUtils.toJson(msg)), future -> {
            if (future.isSuccess()) {
                Log.e(TAG, "心跳发送成功");
            } else {
                Log.e(TAG, "心跳发送失败");
            }
        });
    }
}
