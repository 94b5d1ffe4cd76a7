/*
 * Runs a group chat screen. It reads this conversation's stored messages from the LitePal database
 * 20 at a time into a list that the chat adapter shows newest-at-bottom. It sends text, emoji,
 * voice, image and file messages through SendMessageUtil, uploading media first with a token
 * fetched in initDatas. updateSQL then writes the log row, an optional file row and the
 * conversation summary, and prepends the row to the shared in-memory list. EventBus delivers
 * socket messages, group-name and membership changes and picture or video events, and each one
 * also ends up at index 0 of that list. initDatas sets adapters on views that initViews finds, and
 * onDestroy undoes its EventBus registration.
 */
package com.obvolio.company.project.ui.chat;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ChatAdapter;
import com.obvolio.company.project.adapter.EmojiAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ChatAudioStatusBean;
import com.obvolio.company.project.bean.EmojiBean;
import com.obvolio.company.project.bean.event.ChatVideoEvent;
import com.obvolio.company.project.bean.event.GroupChatUserEvent;
import com.obvolio.company.project.db.DBV2ChatFile;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatLog;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.tcp.SocketReceiveMsgBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.BitmapUtil;
import com.obvolio.company.project.util.EmojiUtil;
import com.obvolio.company.project.util.GlideEngine;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.util.MediaPlayerUtils;
import com.obvolio.company.project.util.SendMessageUtil;
import com.obvolio.company.project.util.UploadFileUtil;
import com.obvolio.company.project.util.sound.SoundRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

/**
 * @description: 群聊主页
 */
public class ChatGroupActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ChatGroupActivity.class.getSimpleName();

    /**
     * Conversation row received through the "intentData" extra. Its userId and toUserId are the
     * keys of every log query here, and its unread count, last message and last time are rewritten
     * as messages are added.
     */
    private DBV2ChatList dbv2ChatList;

    private ImageView ivChatMore;

    private ChatAdapter chatAdapter;

    /**
     * Backing list shared with chatAdapter and kept newest first. Because the layout manager is
     * reversed, index 0 is drawn at the bottom, so every new message is inserted at index 0.
     */
    private List<DBV2ChatLog> dbv2ChatLogList = new ArrayList<>();

    private ImageView iv_chat_add;

    private LinearLayout ll_add_view;

    private RelativeLayout ll_root,emojiLayout,recordLayout;

    private RecyclerView recyclerView_chat,recyclerEmoji;

    private AppCompatEditText et_send_msg;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Upload token, filled asynchronously in initDatas. Until it arrives, voice and album-image
     * sends stop with a "send failed" toast.
     */
    private String qiniuToken;

    private EmojiAdapter emojiAdapter;

    private ImageButton btnPressRecording;

    /**
     * Press and release times of the record button. Their difference decides whether a clip is
     * sent, and it is reported in whole seconds by integer division: 2700 ms becomes "2".
     */
    private long downTime, upTime;
    /**
     * Touch coordinates taken on ACTION_DOWN and ACTION_MOVE, used to measure the direction and
     * angle of a swipe while recording.
     */
    private float downX, downY, upX, upY;
    /**
     * Records which picker was opened last, as one of the TYPE_ constants below.
     */
    private int TYPE_REQUEST = 0;
    private static final int TYPE_IMAGE = 1, TYPE_CAMERA = 2, TYPE_VIDEO = 3, TYPE_FILE = 4;
    private TextView tvRecording,tvSendEmoji;

    /**
     * Set to true only on ACTION_MOVE, when the finger slides right far enough. ACTION_DOWN resets
     * it to false, so each press starts as a clip that will be sent.
     */
    private boolean isCancel = false;//录音是否取消
    private ImageView ivCancelRecording,ivDeleteEmoji;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initViews() {
        ivChatMore = findViewById(R.id.ivChatMore);
        // The more-menu icon is shown on this screen; initListener makes it open
        // ChatGroupDetailActivity.
        ivChatMore.setVisibility(View.VISIBLE);
        ll_root = findViewById(R.id.ll_root);
        iv_chat_add = findViewById(R.id.iv_chat_add);
        ll_add_view = findViewById(R.id.ll_add_view);
        emojiLayout = findViewById(R.id.emojiLayout);
        recyclerEmoji = findViewById(R.id.recyclerEmoji);
        tvSendEmoji = findViewById(R.id.tvSendEmoji);
        ivDeleteEmoji = findViewById(R.id.ivDeleteEmoji);
        recordLayout = findViewById(R.id.recordLayout);
        recyclerView_chat = findViewById(R.id.recyclerView_chat);
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        et_send_msg = findViewById(R.id.et_send_msg);
        btnPressRecording = findViewById(R.id.btnPressRecording);
        tvRecording = findViewById(R.id.tvRecording);
        ivCancelRecording = findViewById(R.id.ivCancelRecording);

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_FCCF3B));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout puts index 0 at the bottom. This matches the "id desc" order of
        // getSQLDataList and the insert-at-0 rule used for new messages.
        linearLayoutManager.setReverseLayout(true);
        recyclerView_chat.setLayoutManager(linearLayoutManager);

        // The emoji panel is a six-column grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,6);
        recyclerEmoji.setLayoutManager(gridLayoutManager);

        // The emoji JSON is parsed off the main thread; the adapter and its click handler are then
        // attached on the UI thread.
        new Thread(()->{
            List<EmojiBean> emojiBeanList = GsonUtils.fromJson(EmojiUtil.getEmojiData(this), new TypeToken<List<EmojiBean>>() {}.getType());

            emojiAdapter = new EmojiAdapter(emojiBeanList);
            runOnUiThread(()->{
                recyclerEmoji.setAdapter(emojiAdapter);

                // A tapped emoji is appended to the end of the current text. setText fires the
                // TextWatcher, which turns on the send controls and moves the cursor to the end.
                emojiAdapter.setOnItemClickListener((adapter, view, position) -> {
                    String text = et_send_msg.getText().toString();
                    text += emojiBeanList.get(position).getCharX();
                    et_send_msg.setText(text);
                });
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded register in initDatas, so subscriber methods stop receiving
        // events once the activity is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the shared player, so a voice clip stops when the screen leaves the foreground.
        MediaPlayerUtils.getInstance().release();
    }

    @Override
    protected void initDatas() {
        // The guard avoids registering twice, which EventBus rejects by throwing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The extra must be a serialized DBV2ChatList; every query and send below reads its ids.
        dbv2ChatList = (DBV2ChatList) getIntent().getSerializableExtra("intentData");

        // When initDatas runs on the UI thread, runOnUiThread runs this block at once. In that
        // case the first page is already in dbv2ChatLogList before the adapter is built below.
        runOnUiThread(()->{
            dbv2ChatList.setWaitReadNo(0);
            // Opening the chat clears the unread count. saveOrUpdate matches the existing row by
            // user, peer and type 2, so that row is updated rather than duplicated.
            dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ? and type = 2",String.valueOf(dbv2ChatList.getUserId()),String.valueOf(dbv2ChatList.getToUserId()));

            // The team row is looked up by teamId equal to this conversation's toUserId, and its
            // name becomes the screen title.
            DBV2ChatTeam dbv2ChatTeam = LitePal.where("teamId = ?",String.valueOf(dbv2ChatList.getToUserId())).findFirst(DBV2ChatTeam.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTitleText(dbv2ChatTeam.getTeamName());
                }
            });

            // Page 1 means offset 0, so the 20 newest rows are loaded first.
            page = 1;
            dbv2ChatLogList.addAll(getSQLDataList(page));
        });

        // The adapter calls play with the tapped item's position, icon view, audio URL and item
        // type. The listener swaps icons when playback starts and ends.
        chatAdapter = new ChatAdapter(dbv2ChatLogList, new ChatAdapter.PlayAudio() {
            @Override
            public void play(int position, View view, String audioUrl, int type) {
                MediaPlayerUtils.getInstance().play(view, audioUrl, new MediaPlayerUtils.PlayMediaPlayerListener() {
                    @Override
                    public void onStart() {
                        // Walks all audio status beans on a background thread and posts each icon
                        // change to the UI thread. The bean at the tapped position gets the
                        // playing drawable and every other bean gets the waiting one. Item type 2
                        // uses left-hand icons and all other types use right-hand ones.
                        new Thread(()->{
                            //播放时，其它语音bean的icon需要重置图标
                            for (int index = 0;index < chatAdapter.getAudioStatusBeans().size();index++){
                                ChatAudioStatusBean chatAudioStatusBean = chatAdapter.getAudioStatusBeans().get(index);
                                if(position == chatAudioStatusBean.getPosition()){
                                    if(chatAudioStatusBean.getItemType() == 2){
                                        runOnUiThread(()-> GlideUtil.createGlide().show(chatAudioStatusBean.getImageView().getContext(),R.drawable.icon_audio_playing_left,chatAudioStatusBean.getImageView()));
                                    }else{
                                        runOnUiThread(()->GlideUtil.createGlide().show(chatAudioStatusBean.getImageView().getContext(),R.drawable.icon_audio_playing_right,chatAudioStatusBean.getImageView()));
                                    }
                                }else{
                                    if(chatAudioStatusBean.getItemType() == 2){
                                        runOnUiThread(()->GlideUtil.createGlide().show(chatAudioStatusBean.getImageView().getContext(),R.mipmap.icon_audio_wait_left,chatAudioStatusBean.getImageView()));
                                    }else{
                                        runOnUiThread(()->GlideUtil.createGlide().show(chatAudioStatusBean.getImageView().getContext(),R.mipmap.icon_audio_wait_right,chatAudioStatusBean.getImageView()));
                                    }
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onFinal() {
                        //播放完成，重置当前语音的图标
                        if(type == 2){
                            // Resets only the tapped view, with the same left-for-type-2 rule used
                            // in onStart.
                            GlideUtil.createGlide().show(view.getContext(),R.mipmap.icon_audio_wait_left,(ImageView) view);
                        }else{
                            GlideUtil.createGlide().show(view.getContext(),R.mipmap.icon_audio_wait_right,(ImageView) view);
                        }
                    }
                });
            }
        });

        recyclerView_chat.setAdapter(chatAdapter);

        //获取七牛云的Token
        HttpsUtil.getInstance(context).getQiniuToken(token -> {
            // The token is kept in this field and also stored under "qiniu_token" in SPUtils.
            qiniuToken = token.toString();
            SPUtils.getInstance().put("qiniu_token",token.toString());
        });
    }

    /**
     * Page n reads with offset (n-1)*20. For example, page 3 skips 40 rows and returns up to 20
     * more in descending id order, or an empty list once the rows run out. The type = 2 filter
     * keeps group rows only.
     */
    private List<DBV2ChatLog> getSQLDataList(int page) {
        return LitePal.where("userId = ? and toUserId = ? and type = 2",String.valueOf(dbv2ChatList.getUserId()),String.valueOf(dbv2ChatList.getToUserId()))
                .order("id desc").limit(20).offset((page - 1) * 20).find(DBV2ChatLog.class);
    }

    /**
     * EventBus matches subscribers by parameter type, so any String posted while this screen is
     * registered is treated as the new group name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeGroupNameEvent(String toGroupName){
        setTitleText(toGroupName);

        // Builds a local notice row with msgType 7 and sendType 0. It is not sent over the socket;
        // it is only stored and shown.
        DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
        dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
        dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
        dbv2ChatLog.setTeamUserId(SPUtils.getInstance().getInt("user_id"));
        dbv2ChatLog.setType(2);
        dbv2ChatLog.setSendType(0);
        dbv2ChatLog.setIsRead(0);
        // Timestamps throughout are stored in whole seconds.
        dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
        dbv2ChatLog.setMsgType(7);
        dbv2ChatLog.setMsg("你修改群名为\"" + toGroupName + "\"");
        dbv2ChatLog.save();

        dbv2ChatLogList.add(0,dbv2ChatLog);
        runOnUiThread(()-> chatAdapter.notifyDataSetChanged());

        dbv2ChatList.setLastMsg("你修改群名为\"" + toGroupName + "\"");
        dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
        // Updates the conversation by its base id; the unread count is left as it is.
        dbv2ChatList.update(dbv2ChatList.getBaseObjId());
    }
    /**
     * 剔除、邀请群成员
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserEvent(GroupChatUserEvent groupChatUserEvent){

        DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
        dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
        dbv2ChatLog.setToUserId(dbv2ChatList.getToUserId());
        dbv2ChatLog.setTeamUserId(SPUtils.getInstance().getInt("user_id"));
        dbv2ChatLog.setType(2);
        dbv2ChatLog.setSendType(0);
        dbv2ChatLog.setIsRead(0);
        dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);

        StringBuilder content = new StringBuilder();
        // Type 1 is an invitation (msgType 8) and type 2 is a removal (msgType 9). Names are
        // joined with commas and none follows the last one: names A and B give "你邀请A,B加入了群聊". Any
        // other type saves a row with no msgType set and empty text.
        if(groupChatUserEvent.getType() == 1){
            dbv2ChatLog.setMsgType(8);

            content.append("你邀请");
            for (int index = 0;index < groupChatUserEvent.getContactsBeans().size();index++){
                content.append(groupChatUserEvent.getContactsBeans().get(index).getName());
                if(index != groupChatUserEvent.getContactsBeans().size() - 1){
                    content.append(",");
                }
            }
            content.append("加入了群聊");
        }else if(groupChatUserEvent.getType() == 2){
            dbv2ChatLog.setMsgType(9);

            for (int index = 0;index < groupChatUserEvent.getContactsBeans().size();index++){
                content.append(groupChatUserEvent.getContactsBeans().get(index).getName());
                if(index != groupChatUserEvent.getContactsBeans().size() - 1){
                    content.append(",");
                }
            }
            content.append("被你踢出群聊");
        }
        dbv2ChatLog.setMsg(content.toString());
        dbv2ChatLog.save();

        dbv2ChatLogList.add(0,dbv2ChatLog);
        runOnUiThread(()-> chatAdapter.notifyDataSetChanged());

        dbv2ChatList.setLastMsg(content.toString());
        dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
        dbv2ChatList.update(dbv2ChatList.getBaseObjId());
    }
    /**
     * 事件监听-图片、视频
     * @param chatVideoEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureVideoEvent(ChatVideoEvent chatVideoEvent){
        // Picture and video events are routed to getFileMsg, which sends and stores them.
        getFileMsg(chatVideoEvent);
    }
    /**
     * 事件监听
     * @param dataBean
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketReceiveMsgBean.DataBean dataBean) {
        LogUtils.e("群聊界面收到消息 = " + GsonUtils.toJson(dataBean));
        // Only team messages are handled here; other socket messages are ignored on this screen.
        if(dataBean.getIs_team() == 1){
            //收到群聊消息，延迟并等线程池中的存库完成后，在主线程读取比列表最新一条更新的记录，依次插入列表数据显示
            new Handler().postDelayed(()->{
                ThreadUtils.getSinglePool().execute(()-> runOnUiThread(() -> {
                    // The base id of the current head row marks the newest message already shown.
                    // An empty list uses "0", so every stored row of this conversation qualifies.
                    String newest = dbv2ChatLogList.isEmpty() ? "0" : String.valueOf(dbv2ChatLogList.get(0).getBaseObjId());
                    List<DBV2ChatLog> rows = LitePal.where("userId = ? and toUserId = ? and type = 2 and id > ?", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()), newest).order("id").find(DBV2ChatLog.class);
                    LogUtils.e("LOG", GsonUtils.toJson(rows));
                    // In group rows toUserId holds the team id, so this keeps messages from other
                    // groups out of this list. The rows are read before this check, so other groups
                    // still cost a query.
                    if (dataBean.getTeamInfo().getTeamID() == dbv2ChatList.getToUserId()) {
                        // Rows come in ascending id order and each one is inserted at 0, so the
                        // largest id ends up at the head. For example, rows 41 and 42 give a list
                        // that starts 42, 41.
                        for (DBV2ChatLog dbv2ChatLog : rows) dbv2ChatLogList.add(0, dbv2ChatLog);
                        chatAdapter.notifyDataSetChanged();
                    }
                }));
            },500);
        }
    }

    /**
     * Current page number for getSQLDataList. initDatas sets it to 1 and each pull-to-refresh adds
     * one.
     */
    private int page;
    @Override
    protected void initListener() {
        findViewById(R.id.ll_root).setOnClickListener(this);
        findViewById(R.id.iv_chat_emoji).setOnClickListener(this);
        findViewById(R.id.ivLove).setOnClickListener(v->ToastUtils.showShort("开发中..."));
        tvSendEmoji.setOnClickListener(this);
        ivDeleteEmoji.setOnClickListener(this);
        iv_chat_add.setOnClickListener(this);
        findViewById(R.id.rl_photo_album).setOnClickListener(this);
        findViewById(R.id.rl_take_photo).setOnClickListener(this);
        findViewById(R.id.rl_video).setOnClickListener(this);
        findViewById(R.id.rl_file).setOnClickListener(this);

        // Opening the voice panel closes the keyboard and the add and emoji panels, so only one
        // bottom panel shows at a time.
        findViewById(R.id.iv_chat_voice).setOnClickListener(v -> {

            recordLayout.setVisibility(View.VISIBLE);

            //点击语音头像后，如果键盘被打开，就得隐藏键盘
            if (KeyboardUtils.isSoftInputVisible(ChatGroupActivity.this)){
                KeyboardUtils.hideSoftInput(ChatGroupActivity.this);
            }
            if(ll_add_view.getVisibility() == View.VISIBLE){
                ll_add_view.setVisibility(View.GONE);
            }
            if(emojiLayout.getVisibility() == View.VISIBLE){
                emojiLayout.setVisibility(View.GONE);
            }
        });
        // Touching the message list closes the keyboard and every panel. Returning false lets the
        // list still scroll and handle the touch.
        recyclerView_chat.setOnTouchListener((view, motionEvent) -> {
            //点击RecyclerView时，如果键盘被打开，就得隐藏键盘
            if (KeyboardUtils.isSoftInputVisible(ChatGroupActivity.this)){
                KeyboardUtils.hideSoftInput(ChatGroupActivity.this);
            }
            if(ll_add_view.getVisibility() == View.VISIBLE){
                ll_add_view.setVisibility(View.GONE);
            }
            if(recordLayout.getVisibility() == View.VISIBLE){
                recordLayout.setVisibility(View.GONE);
            }
            if(emojiLayout.getVisibility() == View.VISIBLE){
                emojiLayout.setVisibility(View.GONE);
            }
            return false;
        });
        // Touching the input closes the panels but returns false, so the EditText still takes
        // focus and places the cursor.
        et_send_msg.setOnTouchListener((view, motionEvent) -> {
            //点击EditText时，不一定代表键盘被打开
            //点击EditText时，如果LinearLayout是被打开的状态，就得隐藏LinearLayout
            if(ll_add_view.getVisibility() == View.VISIBLE){
                ll_add_view.setVisibility(View.GONE);
            }
            if(recordLayout.getVisibility() == View.VISIBLE){
                recordLayout.setVisibility(View.GONE);
            }
            if(emojiLayout.getVisibility() == View.VISIBLE){
                emojiLayout.setVisibility(View.GONE);
            }
            return false;
        });

        et_send_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Whitespace-only text counts as empty. Empty text shows the plus icon and
                // disables the emoji-panel send and delete controls; any other text shows the send
                // icon and enables them.
                String sendMessageStr = et_send_msg.getText().toString().trim();
                if(StringUtils.isEmpty(sendMessageStr)){
                    iv_chat_add.setImageResource(R.mipmap.icon_chat_add);
                    tvSendEmoji.setBackgroundResource(R.drawable.emoji_send2);
                    tvSendEmoji.setTextColor(Color.parseColor("#C7BA8F"));
                    ivDeleteEmoji.setImageResource(R.mipmap.icon_delete_emoji_gray);
                    tvSendEmoji.setClickable(false);
                    ivDeleteEmoji.setClickable(false);
                }else{
                    iv_chat_add.setImageResource(R.mipmap.icon_chat_send);
                    tvSendEmoji.setBackgroundResource(R.drawable.emoji_send1);
                    tvSendEmoji.setTextColor(Color.parseColor("#333333"));
                    ivDeleteEmoji.setImageResource(R.mipmap.icon_delete_emoji_black);
                    tvSendEmoji.setClickable(true);
                    ivDeleteEmoji.setClickable(true);
                }
                //当输入框有文字时，输入框光标随文字变化
                et_send_msg.setSelection(charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // The record button keeps every press state in fields, because DOWN, MOVE and UP arrive as
        // separate calls to this listener.
        btnPressRecording.setOnTouchListener((view, event) -> {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                //ACTION_DOWN
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();

                btnPressRecording.setImageResource(R.mipmap.icon_press_recording2);
                ivCancelRecording.setVisibility(View.VISIBLE);
                ivCancelRecording.setImageResource(R.mipmap.icon_recording_cancel_gray);
                tvRecording.setText("松开发送");

                // Recording starts on every press. The UP branch later stops it, discards it as
                // too short, or drops it if the swipe cancelled it.
                SoundRecorder.mInstance().startRecording();

                isCancel = false;

            }else if(event.getAction() == MotionEvent.ACTION_UP){
                //ACTION_UP
                upTime = System.currentTimeMillis();

                btnPressRecording.setImageResource(R.mipmap.icon_press_recording);
                ivCancelRecording.setVisibility(View.GONE);
                tvRecording.setText("按住说话");

                //当前按下的时间-开始按下的时间>1秒，发送录音
                long duration = upTime - downTime;
                // The check is strictly greater, so a press of exactly 1000 ms counts as too
                // short.
                if(duration > 1000){

                    SoundRecorder.mInstance().stopRecording();

                    if(!isCancel){

                        //录音准备
                        if(StringUtils.isEmpty(qiniuToken)){
                            // Without a token the file cannot be uploaded, so the clip is not
                            // sent.
                            ToastUtils.showShort("发送失败，请重试");
                            return false;
                        }

                        // Only a clip for which the recorder reports a path is uploaded.
                        if(!StringUtils.isEmpty(SoundRecorder.mInstance().getAudioFile())){
                            File audioFile = new File(SoundRecorder.mInstance().getAudioFile());

                            // The group voice message and its local row are produced only in the
                            // upload callback, with msgType 3 and fileType 3. Duration is in
                            // truncated seconds, so 1999 ms gives "1".
                            UploadFileUtil.mInstance().upload(audioFile, qiniuToken, (url, fileName) -> {

                                //发送成功后，数据库存入数据显示
                                SendMessageUtil.mInstance().sendVoiceMessageGroup(dbv2ChatList.getToUserId(),fileName,url,String.valueOf(duration / 1000));
                                updateSQL(dbv2ChatList.getToUserId(),"[语音]", 3,3,0,0,url,audioFile.getAbsolutePath(),fileName, String.valueOf(duration / 1000),0);
                            });

                        }
                    }else{
                        LogUtils.e("语音已取消");
                    }
                }else{
                    ToastUtils.showShort("说话时间太短");
                    // A short press releases the recorder instead of stopping it, so nothing is
                    // sent.
                    SoundRecorder.mInstance().releaseRecording();
                }
            }else if(event.getAction() == MotionEvent.ACTION_MOVE){
                LogUtils.e("ACTION_MOVE");

                // The angle is found from the x and y movement. For dx 100 and dy 50, sin is about
                // 0.447 and asin is about 26.6°, which rounds to 27; that is at most 45, so the
                // move counts as a right swipe. With no movement, 0/0 gives NaN, Math.round yields
                // 0, and the upX > downX test then fails.
                upX = event.getX();
                upY = event.getY();
                float dx = Math.abs((upX - downX));
                float dy = Math.abs((upY - downY));
                double sin = dy / Math.sqrt(dx * dx + dy * dy);
                int angle = Math.round((float) (Math.asin(sin) / Math.PI * 180));
                if (upX > downX && angle <= 45){
                    LogUtils.e( "onTouchEvent-ACTION_UP 角度:" + angle + ", 動作:右");
                    LogUtils.e("upX = " + upX + "，down = " + downX + "，ScreenWidth = " + ScreenUtils.getAppScreenWidth());
                    tvRecording.setText("右滑取消");

                    // Once the touch x reaches half of getScreenWidth() (integer division), the
                    // clip is stopped and marked cancelled. Below that point the cancel mark is
                    // cleared again.
                    if(upX >= (ScreenUtils.getScreenWidth() / 2)){
                        ivCancelRecording.setImageResource(R.mipmap.icon_recording_cancel_red);
                        SoundRecorder.mInstance().stopRecording();
                        isCancel = true;
                    }else{
                        ivCancelRecording.setImageResource(R.mipmap.icon_recording_cancel_gray);
                        isCancel = false;
                    }
                }else{
                    // A left move, or one steeper than 45°, clears the cancel mark, so sliding
                    // back lets the clip be sent again.
                    isCancel = false;
                    tvRecording.setText("松开发送");
                }
            }
            // Returning false leaves the button's own touch handling in place.
            return false;
        });

        // The spinner is stopped at once. The next page number is then passed alone to
        // setDiffNewData.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            page++;
            chatAdapter.setDiffNewData(getSQLDataList(page));
        });

        // The conversation row goes to the detail screen as "groupInfo".
        ivChatMore.setOnClickListener(view -> startActivity(new Intent(ChatGroupActivity.this, ChatGroupDetailActivity.class).putExtra("groupInfo",dbv2ChatList)));
    }

    @Override
    public void onClick(View view) {

        // The emoji button hides the keyboard and the other panels, then toggles the emoji panel.
        if(view.getId() == R.id.iv_chat_emoji){

            //点击表情后，如果键盘被打开，就得隐藏键盘
            if (KeyboardUtils.isSoftInputVisible(ChatGroupActivity.this)){
                KeyboardUtils.hideSoftInput(ChatGroupActivity.this);
            }
            if(ll_add_view.getVisibility() == View.VISIBLE){
                ll_add_view.setVisibility(View.GONE);
            }
            if(recordLayout.getVisibility() == View.VISIBLE){
                recordLayout.setVisibility(View.GONE);
            }

            //点击Emoji笑脸部分
            if(emojiLayout.getVisibility() == View.GONE){
                emojiLayout.setVisibility(View.VISIBLE);
            }else{
                emojiLayout.setVisibility(View.GONE);
            }

        }else if(view.getId() == R.id.ivDeleteEmoji){

            // A synthetic DEL key-down makes the EditText delete the same way a keyboard backspace
            // does.
            KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            et_send_msg.onKeyDown(KeyEvent.KEYCODE_DEL,keyEvent);

        }else if(view.getId() == R.id.iv_chat_add){

            // The add button doubles as send. With empty trimmed text it toggles the add panel;
            // otherwise it sends the trimmed text.
            String sendMessageStr = et_send_msg.getText().toString().trim();
            if(StringUtils.isEmpty(sendMessageStr)){
                //点击加号部分
                //点击加号后，如果键盘被打开，就得隐藏键盘
                if (KeyboardUtils.isSoftInputVisible(ChatGroupActivity.this)){
                    KeyboardUtils.hideSoftInput(ChatGroupActivity.this);
                }

                if(ll_add_view.getVisibility() == View.GONE){
                    ll_add_view.setVisibility(View.VISIBLE);
                }else{
                    ll_add_view.setVisibility(View.GONE);
                }
                if(recordLayout.getVisibility() == View.VISIBLE){
                    recordLayout.setVisibility(View.GONE);
                }
                if(emojiLayout.getVisibility() == View.VISIBLE){
                    emojiLayout.setVisibility(View.GONE);
                }
            }else{
                //发送消息
                SendMessageUtil.mInstance().sendTextMessageGroup(dbv2ChatList.getToUserId(),sendMessageStr);

                //发送成功后，数据库存入数据显示
                updateSQL(dbv2ChatList.getToUserId(),sendMessageStr,1,0,0,0,null,null,null,null,0);
                // Clearing the text fires the TextWatcher, which switches the button back to the
                // plus icon.
                et_send_msg.setText(null);
            }
        }else if(view.getId() == R.id.tvSendEmoji){
            String sendMessageStr = et_send_msg.getText().toString().trim();
            if(StringUtils.isEmpty(sendMessageStr)){
                // Empty text sends nothing; the button is also made unclickable in that state.
                return;
            }
            //发送消息
            SendMessageUtil.mInstance().sendTextMessageGroup(dbv2ChatList.getToUserId(),sendMessageStr);

            //发送成功后，数据库存入数据显示
            updateSQL(dbv2ChatList.getToUserId(),sendMessageStr,1,0,0,0,null,null,null,null,0);
            et_send_msg.setText(null);
        } else if(view.getId() == R.id.rl_photo_album){
            // The album opens for a single image with compression on, so the result handler can
            // read the compressed path.
            TYPE_REQUEST = TYPE_IMAGE;
            PictureSelector.create(ChatGroupActivity.this)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(false)
                    .isWeChatStyle(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isCompress(true)//是否压缩
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        }else if(view.getId() == R.id.rl_take_photo){
            // Photo and video capture happen in ChatPhotoVideoActivity.
            startActivity(new Intent(ChatGroupActivity.this,ChatPhotoVideoActivity.class));
        }else if(view.getId() == R.id.rl_video){
            ToastUtils.showShort("暂不支持群音视频通话");
        }else if(view.getId() == R.id.rl_file){
            // The file picker allows a single choice, and its result is read through
            // FilePickerManager.obtainData.
            TYPE_REQUEST = TYPE_FILE;
            FilePickerManager.INSTANCE.from(this)
                    .enableSingleChoice()//是否单选
                    .setTheme(R.style.FilePickerThemeReply)//主题
                    .forResult(FilePickerManager.REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are told apart by request code: album images first, picked files below.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            if (resultCode == RESULT_OK) {

                if(StringUtils.isEmpty(qiniuToken)){
                    ToastUtils.showShort("发送失败，请重试");
                    return;
                }

                List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                File file = null;
                // The compressed path of each item becomes the upload file. If any item is not
                // compressed, the handler shows a toast and returns without uploading.
                for (LocalMedia media : localMedia) {

                    if(media.isCompressed()){
                        file = new File(media.getCompressPath());
                        continue;
                    }

                    ToastUtils.showShort("图片获取失败");
                    return;
                }

                // An effectively final copy is needed because the lambda cannot capture the
                // reassigned file variable.
                File finalFile = file;
                // After upload, the image is sent with its URL and file size, then stored as
                // msgType 3, fileType 1.
                UploadFileUtil.mInstance().upload(file, qiniuToken, (url, fileName) -> {

                    //发送成功后，数据库存入数据显示
                    SendMessageUtil.mInstance().sendPictureMessageGroup(dbv2ChatList.getToUserId(),fileName,url, String.valueOf(BitmapUtil.mInstance().getFileSize(finalFile)));
                    updateSQL(dbv2ChatList.getToUserId(),"[图片]", 3,1,0,0,url,finalFile.getAbsolutePath(),fileName, String.valueOf(BitmapUtil.mInstance().getFileSize(finalFile)),0);
                });
            }
        } else if(requestCode == FilePickerManager.REQUEST_CODE){
            if (resultCode == RESULT_OK) {

                // 获取包含选定文件的路径列表
                List<String> list = FilePickerManager.INSTANCE.obtainData();

                if(CollectionUtils.isNotEmpty(list)){

                    File file = null;
                    // Each picked path is uploaded on its own. The copy into finalFile keeps each
                    // callback tied to its own file as the loop reassigns file.
                    for (String filePath : list) {
                        file = new File(filePath);

                        File finalFile = file;
                        // The callback switches to the UI thread before sending and storing,
                        // because updateSQL changes the adapter's list.
                        UploadFileUtil.mInstance().upload(file, qiniuToken, (url, fileName) -> runOnUiThread(()->{

                            //文件上传成功后，通知TCP
                            SendMessageUtil.mInstance().sendOtherFileMessageGroup(dbv2ChatList.getToUserId(),fileName,url, String.valueOf(BitmapUtil.mInstance().getFileSize(finalFile)));

                            //发送成功后，数据库存入数据显示
                            updateSQL(dbv2ChatList.getToUserId(),"[文件]", 3,4,0,0,url,finalFile.getAbsolutePath(),fileName, String.valueOf(BitmapUtil.mInstance().getFileSize(finalFile)),0);
                        }));
                    }
                }
            }
        }
    }

    /**
     * The event already carries the uploaded URL, so nothing is uploaded here. fileType 2 is sent
     * as video with its duration and fileType 1 as a picture; any other type does nothing.
     */
    private void getFileMsg(ChatVideoEvent chatVideoEvent) {

        LogUtils.e("文件消息 = " + GsonUtils.toJson(chatVideoEvent));

        if(chatVideoEvent.getFileType() == 2){
            //发送成功后，数据库存入数据显示
            SendMessageUtil.mInstance().sendVideoMessageGroup(dbv2ChatList.getToUserId(),chatVideoEvent.getFileName(),chatVideoEvent.getFileUrl(), chatVideoEvent.getFileSize());
            updateSQL(dbv2ChatList.getToUserId(),"[视频]", 3,2,0,0,chatVideoEvent.getFileUrl(),chatVideoEvent.getFilePath(),chatVideoEvent.getFileName(), chatVideoEvent.getFileSize(),chatVideoEvent.getFileDuration());
        }else if(chatVideoEvent.getFileType() == 1){
            //发送成功后，数据库存入数据显示
            SendMessageUtil.mInstance().sendPictureMessageGroup(dbv2ChatList.getToUserId(),chatVideoEvent.getFileName(),chatVideoEvent.getFileUrl(),chatVideoEvent.getFileSize());
            updateSQL(dbv2ChatList.getToUserId(),"[图片]", 3,1,0,0,chatVideoEvent.getFileUrl(),chatVideoEvent.getFilePath(),chatVideoEvent.getFileName(), chatVideoEvent.getFileSize(),0);
        }
    }

    /**
     * 更新数据库
     */
    private void updateSQL(int toUserId,String msg,int msgType,int fileType,int videoCallType,int callDuration,String uri,String localUrl,String fileName, String fileSize,long fileDuration) {

        //发送成功后，数据库存入数据显示
        DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
        // updateSQL stores an outgoing message. It saves the log row, then a file row for msgType
        // 3, then refreshes the conversation summary, and finally prepends the row and redraws the
        // list.
        dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
        dbv2ChatLog.setToUserId(toUserId);
        dbv2ChatLog.setTeamUserId(SPUtils.getInstance().getInt("user_id"));
        dbv2ChatLog.setType(2);
        // sendType 1 marks rows sent by this user, unlike the sendType 0 notices built by the
        // event handlers.
        dbv2ChatLog.setSendType(1);
        dbv2ChatLog.setMsgType(msgType);
        dbv2ChatLog.setMsg(msg);
        dbv2ChatLog.setIsRead(0);
        dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000);
        // The log row is saved first, because the file row needs its generated base id as msgId.
        dbv2ChatLog.save();

        if(msgType == 3){
            DBV2ChatFile dbv2ChatFile = new DBV2ChatFile();
            dbv2ChatFile.setMsgId(dbv2ChatLog.getBaseObjId());
            dbv2ChatFile.setFileName(fileName);
            dbv2ChatFile.setFileSize(fileSize);
            dbv2ChatFile.setFileType(fileType);
            dbv2ChatFile.setUri(uri);
            // File rows for sent media are saved with fileStatus 1, together with both the remote
            // uri and the local path.
            dbv2ChatFile.setFileStatus(1);
            dbv2ChatFile.setLocalUrl(localUrl);
            dbv2ChatFile.save();
        }

        //聊天列表显示数据
        dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
        // The summary text comes from msgType and fileType. For example, msgType 3 with fileType 4
        // gives "[文件]". A combination with no match keeps the previous last message but still
        // updates the time.
        if(msgType == 1){
            dbv2ChatList.setLastMsg(msg);
        }else if (msgType == 2){
            dbv2ChatList.setLastMsg("[通知消息]");
        }else if(msgType == 3){
            if(fileType == 1){
                dbv2ChatList.setLastMsg("[图片]");
            }else if(fileType == 2){
                dbv2ChatList.setLastMsg("[视频]");
            }else if(fileType == 3){
                dbv2ChatList.setLastMsg("[语音]");
            }else if(fileType == 4){
                dbv2ChatList.setLastMsg("[文件]");
            }
        }else if(msgType == 4){
            dbv2ChatList.setLastMsg("[图文消息]");
        }else if(msgType == 5){
            if(videoCallType == 1){
                dbv2ChatList.setLastMsg("[视频通话]");
            }else if(videoCallType == 2){
                dbv2ChatList.setLastMsg("[语音通话]");
            }
        }else if(msgType == 6){
            dbv2ChatList.setLastMsg("[系统通知]");
        }
        dbv2ChatList.setWaitReadNo(0);
        // The conversation row is matched by the current user id from SPUtils and the given
        // toUserId, with type 2, and its unread count is reset to 0.
        dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ? and type = 2",String.valueOf(SPUtils.getInstance().getInt("user_id")),String.valueOf(toUserId));

        dbv2ChatLogList.add(0,dbv2ChatLog);
        // The whole list is redrawn after the new row is inserted at index 0.
        chatAdapter.notifyDataSetChanged();
    }

}
