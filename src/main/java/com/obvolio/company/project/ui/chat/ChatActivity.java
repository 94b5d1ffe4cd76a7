/*
 * Runs a one-to-one chat screen over stored DBV2ChatLog rows, which are loaded twenty at a time,
 * newest first, into a list that the chat RecyclerView shows bottom-up. Text, emoji, voice,
 * picture and document sends go through SendMessageUtil and then through updateSQL. updateSQL
 * saves a log row (plus a DBV2ChatFile row for media), refreshes the DBV2ChatList summary and puts
 * the new row at the head of dbv2ChatLogList. Incoming messages, log rows posted by others and
 * media captured elsewhere arrive as EventBus events, so the registration made in initDatas must
 * exist before they can be seen; it is undone in onDestroy. Voice and picture uploads need the
 * token fetched in initDatas and fail with a toast until it arrives. The keyboard, plus panel,
 * emoji panel and record panel are toggled so that opening one panel closes the others.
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
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ChatAdapter;
import com.obvolio.company.project.adapter.EmojiAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ChatAudioStatusBean;
import com.obvolio.company.project.bean.EmojiBean;
import com.obvolio.company.project.bean.event.ChatVideoEvent;
import com.obvolio.company.project.db.DBV2ChatFile;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatLog;
import com.obvolio.company.project.db.DBV2ChatUser;
import com.obvolio.company.project.pop.PopVideoAudio;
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

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout ll_root;
    private LinearLayout ll_add_view;
    private ImageView iv_chat_add;
    private AppCompatEditText et_send_msg;
    private RecyclerView recyclerView_chat;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RelativeLayout emojiLayout;
    private TextView tvSendEmoji;
    private ImageView ivDeleteEmoji;
    private RecyclerView recyclerEmoji;
    private RelativeLayout recordLayout;
    private ImageButton btnPressRecording;
    private TextView tvRecording;
    private ImageView ivCancelRecording;

    /**
     * Conversation summary taken from the intent. Its userId and toUserId key every history query,
     * and updateSQL saves it again after each send.
     */
    private DBV2ChatList dbv2ChatList;
    /**
     * Rows shown by chatAdapter, newest at index 0. Every insertion is add(0, ...), which the
     * reversed layout shows at the bottom.
     */
    private List<DBV2ChatLog> dbv2ChatLogList = new ArrayList<>();
    private ChatAdapter chatAdapter;
    private EmojiAdapter emojiAdapter;

    /**
     * Press point and latest move point of the record button, compared in the MOVE branch to
     * detect a rightward swipe.
     */
    private float downX, upX, downY, upY;
    /**
     * Set in the MOVE branch when the finger is past half the screen width. It is read on release
     * to skip sending.
     */
    private boolean isCancel = false;
    /**
     * Press and release times of the record button. Their difference is the held duration, checked
     * against 1000 ms and sent in whole seconds.
     */
    private long downTime, upTime;

    /**
     * One-based page of history fetched last. initDatas sets it to 1 and each pull-to-refresh
     * increments it before querying.
     */
    private int page = 0;
    /**
     * Last recorded or picked file. Upload callbacks read this field when they run, not a copy
     * taken when the upload started.
     */
    private File file = null;
    private int fileType = 0;

    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_CAMERA = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_FILE = 4;
    /**
     * Set by onClick to the kind of picker launched last, either image or file.
     */
    private int TYPE_REQUEST = 0;

    /**
     * Upload token filled by the callback in initDatas. It stays null until then, and the voice
     * and gallery paths check it before uploading.
     */
    private String qiniuToken;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initViews() {
        ll_root = findViewById(R.id.ll_root);
        ll_add_view = findViewById(R.id.ll_add_view);
        iv_chat_add = findViewById(R.id.iv_chat_add);
        emojiLayout = findViewById(R.id.emojiLayout);
        tvSendEmoji = findViewById(R.id.tvSendEmoji);
        ivDeleteEmoji = findViewById(R.id.ivDeleteEmoji);
        recyclerEmoji = findViewById(R.id.recyclerEmoji);
        recordLayout = findViewById(R.id.recordLayout);
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        recyclerView_chat = findViewById(R.id.recyclerView_chat);
        et_send_msg = findViewById(R.id.et_send_msg);
        btnPressRecording = findViewById(R.id.btnPressRecording);
        tvRecording = findViewById(R.id.tvRecording);
        ivCancelRecording = findViewById(R.id.ivCancelRecording);

        mSwipeRefreshLayout.setColorSchemeColors(ContextCompat.getColor(this, R.color.color_FCCF3B));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout puts adapter position 0, the newest row, at the bottom, matching the head
        // insertions into dbv2ChatLogList.
        linearLayoutManager.setReverseLayout(true);
        recyclerView_chat.setLayoutManager(linearLayoutManager);

        // Emoji grid with six cells per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 6);
        recyclerEmoji.setLayoutManager(layoutManager);
        // The emoji list is parsed off the UI thread and handed to the grid on it. Tapping an emoji
        // appends its character to the end of the current input.
        new Thread(() -> {
            List<EmojiBean> list = GsonUtils.fromJson(EmojiUtil.getEmojiData(this), new TypeToken<List<EmojiBean>>() {
            }.getType());
            emojiAdapter = new EmojiAdapter(list);
            runOnUiThread(() -> {
                recyclerEmoji.setAdapter(emojiAdapter);
                emojiAdapter.setOnItemClickListener((adapter, view, position) -> {
                    String msg = et_send_msg.getText().toString();
                    // setText replaces the whole text with the old text plus the emoji. It
                    // triggers the TextWatcher, which moves the cursor to the end and enables the
                    // send and delete controls.
                    et_send_msg.setText(msg + list.get(position).getCharX());
                });
            });
        }).start();
    }

    /**
     * Unregisters from EventBus so the bus stops delivering to this activity after it is
     * destroyed. It pairs with the registration in initDatas.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the shared player stops any voice message still playing when the screen leaves
        // the foreground.
        MediaPlayerUtils.getInstance().release();
    }

    @Override
    protected void initDatas() {
        // EventBus register throws if the subscriber is already registered, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The caller must put a DBV2ChatList under "intentData", because the next line
        // dereferences it at once.
        dbv2ChatList = (DBV2ChatList) getIntent().getSerializableExtra("intentData");
        dbv2ChatList.setWaitReadNo(0);
        // Opening the conversation clears its unread count. saveOrUpdate writes onto the summary
        // row matching this user pair with type 1, or inserts it when none matches.
        dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ? and type = 1", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()));

        // The title comes from the peer's DBV2ChatUser row, which must exist for toUserId because
        // getName is called on the result directly.
        DBV2ChatUser dbv2ChatUser = LitePal.where("userId = ?", String.valueOf(dbv2ChatList.getToUserId())).findFirst(DBV2ChatUser.class);
        setTitleText(dbv2ChatUser.getName());
        // Page 1 is the newest twenty rows; see getSQLDataList.
        page = 1;
        dbv2ChatLogList.addAll(getSQLDataList(page));
        // The adapter calls play with the tapped row's position, its audio icon view, the audio
        // URL and the item type. Playback runs through the shared MediaPlayerUtils instance.
        chatAdapter = new ChatAdapter(dbv2ChatLogList, new ChatAdapter.PlayAudio() {
            @Override
            public void play(int position, View view, String url, int type) {
                MediaPlayerUtils.getInstance().play(view, url, new MediaPlayerUtils.PlayMediaPlayerListener() {
                    @Override
                    public void onStart() {
                        // When playback starts, a background thread walks every status bean the
                        // adapter keeps and posts each icon change to the UI thread. The bean
                        // whose position matches the tapped row gets the playing icon and every
                        // other bean gets the waiting icon. Item type 2 picks left-side icons and
                        // any other type picks right-side ones. For beans at positions 3 and 7
                        // with row 7 tapped, row 7 shows playing and row 3 shows waiting.
                        new Thread(() -> {
                            for (int i = 0; i < chatAdapter.getAudioStatusBeans().size(); i++) {
                                ChatAudioStatusBean bean = chatAdapter.getAudioStatusBeans().get(i);
                                if (position == bean.getPosition()) {
                                    if (bean.getItemType() == 2) {
                                        runOnUiThread(() -> GlideUtil.createGlide().show(bean.getImageView().getContext(), R.drawable.icon_audio_playing_left, bean.getImageView()));
                                    } else {
                                        runOnUiThread(() -> GlideUtil.createGlide().show(bean.getImageView().getContext(), R.drawable.icon_audio_playing_right, bean.getImageView()));
                                    }
                                } else {
                                    if (bean.getItemType() == 2) {
                                        runOnUiThread(() -> GlideUtil.createGlide().show(bean.getImageView().getContext(), R.mipmap.icon_audio_wait_left, bean.getImageView()));
                                    } else {
                                        runOnUiThread(() -> GlideUtil.createGlide().show(bean.getImageView().getContext(), R.mipmap.icon_audio_wait_right, bean.getImageView()));
                                    }
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onFinal() {
                        // When playback ends, only the tapped view is reset to the waiting icon,
                        // left for type 2 and right otherwise.
                        if (type == 2) {
                            GlideUtil.createGlide().show(view.getContext(), R.mipmap.icon_audio_wait_left, (ImageView) view);
                        } else {
                            GlideUtil.createGlide().show(view.getContext(), R.mipmap.icon_audio_wait_right, (ImageView) view);
                        }
                    }
                });
            }
        });
        recyclerView_chat.setAdapter(chatAdapter);
        // The token request is asynchronous. Until its callback runs, qiniuToken is null, and a
        // voice or gallery send in that window shows a failure toast. The token is also kept in
        // SPUtils under "qiniu_token".
        HttpsUtil.getInstance(context).getQiniuToken(token -> {
            qiniuToken = token.toString();
            SPUtils.getInstance().put("qiniu_token", token.toString());
        });
    }

    /**
     * Receives a DBV2ChatLog posted on the bus and shows it as the newest row. It is delivered on
     * the main thread, so the runOnUiThread below runs its notify immediately.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioVideoEvent(DBV2ChatLog dbv2ChatLog) {
        LogUtils.e("log = " + GsonUtils.toJson(dbv2ChatLog));
        dbv2ChatLogList.add(0, dbv2ChatLog);
        runOnUiThread(() -> chatAdapter.notifyDataSetChanged());
    }

    /**
     * Media captured on another screen arrives as a ChatVideoEvent and is sent and stored by
     * getFileMsg.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPictureVideoEvent(ChatVideoEvent chatVideoEvent) {
        getFileMsg(chatVideoEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketReceiveMsgBean.DataBean chatBean) {
        LogUtils.e("onMessageEvent私聊界面 = " + GsonUtils.toJson(chatBean));
        if (chatBean.getIs_team() == 0) {
            // Only one-to-one messages (is_team 0) are handled. After a 500 ms wait, once the pool
            // that ChatService stores them on has run the stores queued so far, the rows of this
            // conversation stored since the newest one shown are added in order on the UI thread,
            // but only when the sender is the peer of this screen. A call signal stores no row and
            // so adds none.
            new Handler().postDelayed(() -> ThreadUtils.getSinglePool().execute(() -> runOnUiThread(() -> {
                // The id of the newest row shown bounds the query, and "0" on an empty list
                // fetches every row of the pair. For example, with a head id of 41 and stored rows
                // 42 and 43, the ascending order plus add(0) leaves 43 at the head, then 42, then
                // 41.
                String newest = dbv2ChatLogList.isEmpty() ? "0" : String.valueOf(dbv2ChatLogList.get(0).getBaseObjId());
                List<DBV2ChatLog> rows = LitePal.where("userId = ? and toUserId = ? and type = 1 and id > ?", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId()), newest).order("id").find(DBV2ChatLog.class);
                LogUtils.e("LOG", GsonUtils.toJson(rows));
                // The query runs for every one-to-one message, but its rows are added only when
                // the sender is this screen's peer.
                if (chatBean.getUinfo().getId() == dbv2ChatList.getToUserId()) {
                    for (DBV2ChatLog dbv2ChatLog : rows) dbv2ChatLogList.add(0, dbv2ChatLog);
                    chatAdapter.notifyDataSetChanged();
                }
            })), 500);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.ll_root).setOnClickListener(this);
        findViewById(R.id.iv_chat_emoji).setOnClickListener(this);
        // This control only shows a toast.
        findViewById(R.id.ivLove).setOnClickListener(v -> ToastUtils.showShort("开发中..."));
        tvSendEmoji.setOnClickListener(this);
        ivDeleteEmoji.setOnClickListener(this);
        iv_chat_add.setOnClickListener(this);
        findViewById(R.id.rl_photo_album).setOnClickListener(this);
        findViewById(R.id.rl_take_photo).setOnClickListener(this);
        findViewById(R.id.rl_video).setOnClickListener(this);
        findViewById(R.id.rl_file).setOnClickListener(this);
        // The voice button opens the record panel and closes the keyboard, the plus panel and the
        // emoji panel.
        findViewById(R.id.iv_chat_voice).setOnClickListener(v -> {
            recordLayout.setVisibility(View.VISIBLE);
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this);
            }
            if (ll_add_view.getVisibility() == View.VISIBLE) {
                ll_add_view.setVisibility(View.GONE);
            }
            if (emojiLayout.getVisibility() == View.VISIBLE) {
                emojiLayout.setVisibility(View.GONE);
            }
        });

        // Any touch on the message list closes the keyboard and every panel. Returning false
        // leaves scrolling and item taps to the list itself.
        recyclerView_chat.setOnTouchListener((v, event) -> {
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this);
            }
            if (ll_add_view.getVisibility() == View.VISIBLE) {
                ll_add_view.setVisibility(View.GONE);
            }
            if (recordLayout.getVisibility() == View.VISIBLE) {
                recordLayout.setVisibility(View.GONE);
            }
            if (emojiLayout.getVisibility() == View.VISIBLE) {
                emojiLayout.setVisibility(View.GONE);
            }
            return false;
        });

        // Touching the input closes the panels but not the keyboard. Returning false lets the
        // EditText take the touch and bring up the keyboard.
        et_send_msg.setOnTouchListener((v, event) -> {
            if (ll_add_view.getVisibility() == View.VISIBLE) {
                ll_add_view.setVisibility(View.GONE);
            }
            if (recordLayout.getVisibility() == View.VISIBLE) {
                recordLayout.setVisibility(View.GONE);
            }
            if (emojiLayout.getVisibility() == View.VISIBLE) {
                emojiLayout.setVisibility(View.GONE);
            }
            return false;
        });

        et_send_msg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace-only text counts as empty. The chosen state also decides what
                // iv_chat_add does in onClick: with empty text it shows the plus icon and toggles
                // the panel, otherwise it shows the send icon and sends.
                String msg = et_send_msg.getText().toString().trim();
                if (StringUtils.isEmpty(msg)) {
                    iv_chat_add.setImageResource(R.mipmap.icon_chat_add);
                    tvSendEmoji.setBackgroundResource(R.drawable.emoji_send2);
                    tvSendEmoji.setTextColor(Color.parseColor("#C7BA8F"));
                    ivDeleteEmoji.setImageResource(R.mipmap.icon_delete_emoji_gray);
                    tvSendEmoji.setClickable(false);
                    ivDeleteEmoji.setClickable(false);
                } else {
                    iv_chat_add.setImageResource(R.mipmap.icon_chat_send);
                    tvSendEmoji.setBackgroundResource(R.drawable.emoji_send1);
                    tvSendEmoji.setTextColor(Color.parseColor("#333333"));
                    ivDeleteEmoji.setImageResource(R.mipmap.icon_delete_emoji_black);
                    tvSendEmoji.setClickable(true);
                    ivDeleteEmoji.setClickable(true);
                }
                // The cursor goes to the end of the text.
                et_send_msg.setSelection(s.length());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Pressing starts recording and resets the cancel flag. Moving decides whether a release
        // cancels. Releasing stops recording and sends only if the button was held over a second
        // and no cancel was set. Returning false leaves the button's own handling in place.
        btnPressRecording.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                btnPressRecording.setImageResource(R.mipmap.icon_press_recording2);
                ivCancelRecording.setVisibility(View.VISIBLE);
                ivCancelRecording.setImageResource(R.mipmap.icon_recording_cancel_gray);
                tvRecording.setText("松开发送");
                SoundRecorder.mInstance().startRecording();
                isCancel = false;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                upTime = System.currentTimeMillis();
                btnPressRecording.setImageResource(R.mipmap.icon_press_recording);
                ivCancelRecording.setVisibility(View.GONE);
                tvRecording.setText("按住说话");
                // The check is strictly greater, so exactly 1000 ms counts as too short and the
                // recording is released rather than stopped.
                if (upTime - downTime > 1000) {
                    SoundRecorder.mInstance().stopRecording();
                    if (!isCancel) {
                        if (StringUtils.isEmpty(qiniuToken)) {
                            ToastUtils.showShort("发送失败，请重试");
                        } else {
                            // With a recorded file present, the file is uploaded first. The
                            // callback sends the remote path and then stores the row with msgType
                            // 3 and fileType 3, with the local absolute path as the file's local
                            // URL.
                            if (!StringUtils.isEmpty(SoundRecorder.mInstance().getAudioFile())) {
                                file = new File(SoundRecorder.mInstance().getAudioFile());
                                UploadFileUtil.mInstance().upload(file, qiniuToken, (filePath, fileName) -> {
                                    // The duration is whole seconds by integer division. A press
                                    // held 3400 ms is sent and stored as "3".
                                    SendMessageUtil.mInstance().sendVoiceMessage(dbv2ChatList.getToUserId(), fileName, filePath, String.valueOf((upTime - downTime) / 1000));
                                    updateSQL(dbv2ChatList.getToUserId(), "[语音]", 3, 3, 0, 0, filePath, file.getAbsolutePath(), fileName, String.valueOf((upTime - downTime) / 1000), 0);
                                });
                            }
                        }
                    } else {
                        LogUtils.e("语音已取消");
                    }
                } else {
                    ToastUtils.showShort("说话时间太短");
                    SoundRecorder.mInstance().releaseRecording();
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                LogUtils.e("ACTION_MOVE");
                upX = event.getX();
                upY = event.getY();
                float dx = Math.abs(upX - downX);
                float dy = Math.abs(upY - downY);
                // Angle of the move from the horizontal, in degrees, from asin(dy / hypotenuse).
                // With dx 40 and dy 30 it is asin(0.6), about 37, which counts as a rightward
                // swipe when upX > downX. With dx 30 and dy 40 it is about 53 and does not. With
                // no movement, 0/0 gives NaN, Math.round gives 0, and since upX equals downX the
                // else branch runs.
                int angle = Math.round((float) (Math.asin(dy / Math.sqrt((dx * dx) + (dy * dy))) / Math.PI * 180));
                if (upX > downX && angle <= 45) {
                    LogUtils.e("onTouchEvent-ACTION_UP 角度:" + angle + ", 動作:右");
                    LogUtils.e("upX = " + upX + "，down = " + downX + "，ScreenWidth = " + ScreenUtils.getAppScreenWidth());
                    tvRecording.setText("右滑取消");
                    // The event's x is compared with half of getScreenWidth (integer division).
                    // Reaching it shows the red cancel icon, stops the recorder at once and marks
                    // the press as cancelled.
                    if (upX >= ScreenUtils.getScreenWidth() / 2) {
                        ivCancelRecording.setImageResource(R.mipmap.icon_recording_cancel_red);
                        SoundRecorder.mInstance().stopRecording();
                        isCancel = true;
                    } else {
                        ivCancelRecording.setImageResource(R.mipmap.icon_recording_cancel_gray);
                        isCancel = false;
                    }
                } else {
                    // Any move that is not a rightward swipe within 45 degrees clears the cancel
                    // flag and restores the release prompt.
                    isCancel = false;
                    tvRecording.setText("松开发送");
                }
            }
            return false;
        });

        // The spinner is hidden at once because the query is synchronous. ++page fetches the next
        // older twenty rows; after page 1, a pull asks for page 2, which is offset 20.
        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            mSwipeRefreshLayout.setRefreshing(false);
            chatAdapter.setDiffNewData(getSQLDataList(++page));
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The emoji button closes the keyboard and the other two panels, then toggles the emoji
        // panel.
        if (id == R.id.iv_chat_emoji) {
            if (KeyboardUtils.isSoftInputVisible(this)) {
                KeyboardUtils.hideSoftInput(this);
            }
            if (ll_add_view.getVisibility() == View.VISIBLE) {
                ll_add_view.setVisibility(View.GONE);
            }
            if (recordLayout.getVisibility() == View.VISIBLE) {
                recordLayout.setVisibility(View.GONE);
            }
            if (emojiLayout.getVisibility() == View.GONE) {
                emojiLayout.setVisibility(View.VISIBLE);
            } else {
                emojiLayout.setVisibility(View.GONE);
            }
        } else if (id == R.id.ivDeleteEmoji) {
            // Only a key-down for KEYCODE_DEL is sent to the EditText, which deletes one character
            // before the cursor. That is the last character, since the watcher keeps the cursor at
            // the end.
            KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
            et_send_msg.onKeyDown(KeyEvent.KEYCODE_DEL, keyEventDown);
        } else if (id == R.id.iv_chat_add) {
            String msg = et_send_msg.getText().toString().trim();
            if (StringUtils.isEmpty(msg)) {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this);
                }
                if (ll_add_view.getVisibility() == View.GONE) {
                    ll_add_view.setVisibility(View.VISIBLE);
                } else {
                    ll_add_view.setVisibility(View.GONE);
                }
                if (recordLayout.getVisibility() == View.VISIBLE) {
                    recordLayout.setVisibility(View.GONE);
                }
                if (emojiLayout.getVisibility() == View.VISIBLE) {
                    emojiLayout.setVisibility(View.GONE);
                }
            } else {
                SendMessageUtil.mInstance().sendTextMessage(dbv2ChatList.getToUserId(), msg);
                updateSQL(dbv2ChatList.getToUserId(), msg, 1, 0, 0, 0, null, null, null, null, 0);
                et_send_msg.setText(null);
            }
        } else if (id == R.id.tvSendEmoji) {
            String msg = et_send_msg.getText().toString().trim();
            // This return stops a send of empty text even if the button is clicked while the
            // watcher would have disabled it.
            if (StringUtils.isEmpty(msg)) {
                return;
            }
            SendMessageUtil.mInstance().sendTextMessage(dbv2ChatList.getToUserId(), msg);
            updateSQL(dbv2ChatList.getToUserId(), msg, 1, 0, 0, 0, null, null, null, null, 0);
            et_send_msg.setText(null);
        } else if (id == R.id.rl_photo_album) {
            // Opens the gallery for one compressed image without a camera entry. The result
            // returns to onActivityResult under CHOOSE_REQUEST.
            TYPE_REQUEST = TYPE_IMAGE;
            PictureSelector.create(this)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(false)
                    .isWeChatStyle(true)
                    .selectionMode(PictureConfig.SINGLE)
                    .imageEngine(GlideEngine.createGlideEngine())
                    .isCompress(true)
                    .forResult(PictureConfig.CHOOSE_REQUEST);
        } else if (id == R.id.rl_take_photo) {
            // Started with startActivity, so no result comes back to onActivityResult from this
            // screen.
            startActivity(new Intent(this, ChatPhotoVideoActivity.class));
        } else if (id == R.id.rl_video) {
            // Opens the call popup for this conversation. moveUpToKeyboard(false) keeps it from
            // shifting with the keyboard.
            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .asCustom(new PopVideoAudio(this, dbv2ChatList))
                    .show();
        } else if (id == R.id.rl_file) {
            // Single-choice document picker, whose result returns under
            // FilePickerManager.REQUEST_CODE.
            TYPE_REQUEST = TYPE_FILE;
            FilePickerManager.INSTANCE
                    .from(this)
                    .enableSingleChoice()
                    .setTheme(R.style.FilePickerThemeReply)
                    .forResult(FilePickerManager.REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a picker closed without a choice, is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (StringUtils.isEmpty(qiniuToken)) {
                    ToastUtils.showShort("发送失败，请重试");
                    break;
                }
                // Each selected item must have a compressed copy. The first item without one shows
                // a toast and returns without uploading, and otherwise file ends up as the last
                // compressed path. Single selection mode yields one item.
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : selectList) {
                    if (!media.isCompressed()) {
                        ToastUtils.showShort("图片获取失败");
                        return;
                    } else {
                        file = new File(media.getCompressPath());
                    }
                }
                // After upload, the callback sends the remote path and the file size, then stores
                // a msgType 3, fileType 1 row with the local path.
                UploadFileUtil.mInstance().upload(file, qiniuToken, (filePath, fileName) -> {
                    SendMessageUtil.mInstance().sendPictureMessage(dbv2ChatList.getToUserId(), fileName, filePath, String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                    updateSQL(dbv2ChatList.getToUserId(), "[图片]", 3, 1, 0, 0, filePath, file.getAbsolutePath(), fileName, String.valueOf(BitmapUtil.mInstance().getFileSize(file)), 0);
                });
                break;
            case FilePickerManager.REQUEST_CODE:
                List<String> docPaths = FilePickerManager.INSTANCE.obtainData();
                if (CollectionUtils.isNotEmpty(docPaths)) {
                    // Each picked path is uploaded in turn, with single choice giving one path.
                    // This branch does not check qiniuToken before calling upload.
                    for (String path : docPaths) {
                        file = new File(path);
                        UploadFileUtil.mInstance().upload(file, qiniuToken, (filePath, fileName) -> {
                            // Sending and saving for documents run on the UI thread, which updateSQL's
                            // list refresh needs.
                            runOnUiThread(() -> {
                                SendMessageUtil.mInstance().sendOtherFileMessage(dbv2ChatList.getToUserId(), fileName, filePath, String.valueOf(BitmapUtil.mInstance().getFileSize(file)));
                                updateSQL(dbv2ChatList.getToUserId(), "[文件]", 3, 4, 0, 0, filePath, file.getAbsolutePath(), fileName, String.valueOf(BitmapUtil.mInstance().getFileSize(file)), 0);
                            });
                        });
                    }
                }
                break;
        }
    }

    /**
     * Sends media captured on another screen, using the remote URL for the message and keeping the
     * local path in the stored file row. File type 2 is sent as a video with its duration, type 1
     * as a picture, and any other type is neither sent nor stored.
     */
    private void getFileMsg(ChatVideoEvent chatVideoEvent) {
        LogUtils.e("文件消息 = " + GsonUtils.toJson(chatVideoEvent));
        if (chatVideoEvent.getFileType() == 2) {
            SendMessageUtil.mInstance().sendVideoMessage(dbv2ChatList.getToUserId(), chatVideoEvent.getFileName(), chatVideoEvent.getFileUrl(), chatVideoEvent.getFileSize());
            updateSQL(dbv2ChatList.getToUserId(), "[视频]", 3, 2, 0, 0, chatVideoEvent.getFileUrl(), chatVideoEvent.getFilePath(),
                    chatVideoEvent.getFileName(), chatVideoEvent.getFileSize(), chatVideoEvent.getFileDuration());
        } else if (chatVideoEvent.getFileType() == 1) {
            SendMessageUtil.mInstance().sendPictureMessage(dbv2ChatList.getToUserId(), chatVideoEvent.getFileName(), chatVideoEvent.getFileUrl(), chatVideoEvent.getFileSize());
            updateSQL(dbv2ChatList.getToUserId(), "[图片]", 3, 1, 0, 0, chatVideoEvent.getFileUrl(), chatVideoEvent.getFilePath(),
                    chatVideoEvent.getFileName(), chatVideoEvent.getFileSize(), 0);
        }
    }

    /**
     * Records one outgoing message (sendType 1, type 1) for the current user from SPUtils
     * "user_id", timestamped in seconds. It must run on the UI thread, because it ends by changing
     * the adapter's list and notifying it.
     */
    private void updateSQL(int userId, String msg, int msgType, int fileType, int callType, int status, String url, String fileUrl, String fileName,
                           String fileSize, long fileDuration) {
        DBV2ChatLog dbv2ChatLog = new DBV2ChatLog();
        dbv2ChatLog.setUserId(SPUtils.getInstance().getInt("user_id"));
        dbv2ChatLog.setToUserId(userId);
        dbv2ChatLog.setType(1);
        dbv2ChatLog.setSendType(1);
        dbv2ChatLog.setMsgType(msgType);
        dbv2ChatLog.setMsg(msg);
        dbv2ChatLog.setIsRead(0);
        dbv2ChatLog.setTimestamp(TimeUtils.getNowMills() / 1000L);
        // save() must come before the file row, because it assigns the id that the file row stores
        // as msgId.
        dbv2ChatLog.save();
        // Only file messages (msgType 3) get a DBV2ChatFile row, which carries the name, size,
        // type, remote URI, local path and status 1.
        if (msgType == 3) {
            DBV2ChatFile dbv2ChatFile = new DBV2ChatFile();
            dbv2ChatFile.setMsgId(dbv2ChatLog.getBaseObjId());
            dbv2ChatFile.setFileName(fileName);
            dbv2ChatFile.setFileSize(fileSize);
            dbv2ChatFile.setFileType(fileType);
            dbv2ChatFile.setUri(url);
            dbv2ChatFile.setFileStatus(1);
            dbv2ChatFile.setLocalUrl(fileUrl);
            dbv2ChatFile.save();
        }
        dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000L);
        // The summary's last message is the text itself for msgType 1 and a fixed label otherwise.
        // For example, msgType 3 with fileType 4 gives the file label, and msgType 5 picks a label
        // by callType 1 or 2. Unmatched codes leave the previous last message in place.
        if (msgType == 1) {
            dbv2ChatList.setLastMsg(msg);
        } else if (msgType == 2) {
            dbv2ChatList.setLastMsg("[通知消息]");
        } else if (msgType == 3) {
            if (fileType == 1) {
                dbv2ChatList.setLastMsg("[图片]");
            } else if (fileType == 2) {
                dbv2ChatList.setLastMsg("[视频]");
            } else if (fileType == 3) {
                dbv2ChatList.setLastMsg("[语音]");
            } else if (fileType == 4) {
                dbv2ChatList.setLastMsg("[文件]");
            }
        } else if (msgType == 4) {
            dbv2ChatList.setLastMsg("[图文消息]");
        } else if (msgType == 5) {
            if (callType == 1) {
                dbv2ChatList.setLastMsg("[视频通话]");
            } else if (callType == 2) {
                dbv2ChatList.setLastMsg("[语音通话]");
            }
        } else if (msgType == 6) {
            dbv2ChatList.setLastMsg("[系统通知]");
        }
        dbv2ChatList.setWaitReadNo(0);
        // The summary row is matched by the current user's id from SPUtils and the peer id, and
        // its unread count is reset to 0.
        dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ? and type = 1", String.valueOf(SPUtils.getInstance().getInt("user_id")), String.valueOf(userId));

        // The new row goes to index 0, the bottom of the reversed list.
        dbv2ChatLogList.add(0, dbv2ChatLog);
        chatAdapter.notifyDataSetChanged();
    }

    /**
     * Pages are one-based with twenty rows each, ordered by id descending. Page 3 gives offset 40,
     * the 41st to 60th newest rows of this user pair with type 1.
     */
    private List<DBV2ChatLog> getSQLDataList(int page) {
        return LitePal.where("userId = ? and toUserId = ? and type = 1", String.valueOf(dbv2ChatList.getUserId()), String.valueOf(dbv2ChatList.getToUserId())).order("id desc").limit(20).offset((page - 1) * 20).find(DBV2ChatLog.class);
    }
}
