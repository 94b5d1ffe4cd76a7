/*
 * Exercises the chat features with the app's user and a second user on the chat socket: the peer
 * sends raw JSON messages, the test edits the server's state for files and groups, and checks
 * stored LitePal rows, list rows, toasts and what the peer receives back. setUp clears EventBus
 * subscribers and the socket client, logs in and opens the main screen; online() then starts the
 * chat service and connects the peer, and openChat() builds on it to open a conversation. Camera
 * results are fed into the capture screen by reflection, picker results are delivered with shadow
 * activity results, and created media players are collected through a shadow listener. Most waits
 * go through Harness.idleUntil, which idles until a condition holds.
 */
package com.obvolio.company.project.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.obvolio.company.project.Harness;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ChatAdapter;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatLog;
import com.obvolio.company.project.service.ChatService;
import com.obvolio.company.project.tcp.netty.NettyClient;
import com.obvolio.company.project.ui.chat.ChatActivity;
import com.obvolio.company.project.ui.chat.ChatPhotoVideoActivity;
import com.obvolio.company.project.ui.chat.VideoPlayActivity;
import com.obvolio.company.project.ui.share.ShareGroupDetailActivity;
import com.obvolio.company.project.util.sound.SoundRecorder;
import com.obvolio.stub.server.State;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.engine.CameraEngine;
import com.otaliastudios.cameraview.size.Size;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import me.rosuh.filepicker.config.FilePickerManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** C1–C12, T1: the app's user 王五 chats with 赵六, a plain client of the stand-in server's chat socket. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ChatJobsTest {
    /**
     * Every ShadowMediaPlayer created in the test, added by the listener set in setUp.
     */
    private final List<ShadowMediaPlayer> players = new CopyOnWriteArrayList<>();
    private State state;
    private State.User me;
    private Harness.Peer peer;
    private ServiceController<ChatService> service;
    private Activity main;
    private RecyclerView msgList;

    /**
     * The text is placed between quotes unescaped, so it must hold no quote or backslash.
     */
    private void text(String msg) throws Exception {
        message(1, "\"msg\":\"" + msg + "\"");
    }

    /** The peer's file message whose bytes the server stores under key, as after the peer's own upload. */
    private void file(int fileType, String key, byte[] bytes, String size) throws Exception {
        // The server's state is changed only under its lock, as every other access in this file
        // is.
        synchronized (state) {
            state.files.put(key, bytes);
        }
        // A msgType 3 message whose fileInfo points at the URL the server serves for key; fileType
        // is a JSON number, fileSize a string.
        message(3, "\"fileInfo\":{\"fileName\":\"" + key + "\",\"fileSize\":\"" + size + "\",\"fileType\":" + fileType + ",\"uri\":\"" + state.url(key) + "\"}");
    }

    private void message(int msgType, String fields) throws Exception {
        // A one-to-one message (is_team 0) from the peer to the app's user with the given type and
        // extra fields.
        peer.send("{\"type\":2,\"is_team\":0,\"to\":" + me.id + ",\"msgType\":" + msgType + "," + fields + "}");
    }

    /** The next message the peer receives from the app's user with the given file type (0: text); notices queued by earlier tests are passed over. */
    private JsonObject received(int fileType) {
        // A one-element array lets the lambda hand its match out.
        JsonObject[] m = new JsonObject[1];
        Harness.idleUntil(() -> {
            for (JsonObject o : peer.got)
                if (o.getAsJsonObject("uinfo").get("id").getAsInt() == me.id
                        && (fileType == 0 ? o.has("msg") : o.has("fileInfo") && o.getAsJsonObject("fileInfo").get("fileType").getAsInt() == fileType)) {
                    // The match is removed, so the next call finds a later message and not this
                    // one again.
                    peer.got.remove(o);
                    m[0] = o;
                    return true;
                }
            return false;
        });
        return m[0];
    }

    /** Screens are never destroyed here: drop what earlier tests left subscribed, so only this test's screens hear messages (and a socket left open). */
    private static void dropSubscribers() throws Exception {
        // EventBus keeps its subscribers in the private typesBySubscriber map; the keys are copied
        // first because unregister changes that map during the loop.
        Field f = EventBus.class.getDeclaredField("typesBySubscriber");
        f.setAccessible(true);
        for (Object o : new ArrayList<>(((Map<?, ?>) f.get(EventBus.getDefault())).keySet())) EventBus.getDefault().unregister(o);
    }

    @Before
    public void setUp() throws Exception {
        // Subscribers are dropped and the client disconnected before login and launch, so the new
        // screens and service start from nothing held over.
        dropSubscribers();
        NettyClient.getInstance().disconnect();
        // Every media player the app creates from here on is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        state = Harness.server().state();
        me = Harness.login("13800000003");
        Harness.launch();
        main = Harness.next();
        msgList = main.findViewById(R.id.recyclerView_msg);
    }

    @After
    public void tearDown() throws Exception {
        // Tests such as socketBindsAndBeats never connect a peer, so both are checked for null.
        if (peer != null) peer.close();
        if (service != null) service.destroy();
        dropSubscribers();
    }

    /** The chat service MainActivity started, now running, and the peer online. */
    private void online() throws Exception {
        // Takes the service intent the main screen started and checks that it is the chat service
        // before running it by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(ChatService.class, started).create().startCommand(0, 1);
        // A peer created earlier in the test, as in burstsStoredAndShownOnceInOrder, is kept.
        if (peer == null) peer = new Harness.Peer("13800000004");
        Harness.idleUntil(() -> peer.bound);
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly; returns the
     * first found, or null.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** The list's child showing text (waits for it). */
    private static View row(RecyclerView list, String text) {
        // r[0] is set to each child as it is checked, so when the condition holds it is the
        // matching row.
        View[] r = new View[1];
        Harness.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) if (find(r[0] = list.getChildAt(i), text) != null) return true;
            return false;
        });
        return r[0];
    }

    /** A visible view with this id in the list's rows (waits for it). */
    private static View bubble(RecyclerView list, int id) {
        View[] r = new View[1];
        // A view with the id that is not visible is passed over and the search goes on.
        Harness.idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++)
                if ((r[0] = list.getChildAt(i).findViewById(id)) != null && r[0].getVisibility() == View.VISIBLE) return true;
            return false;
        });
        return r[0];
    }

    private static void toast(String text) {
        Harness.idleUntil(() -> {
            Toast t = ShadowToast.getLatestToast();
            // A toast with no view cannot match, so the wait continues.
            return t != null && t.getView() != null && find(t.getView(), text) != null;
        });
    }

    /** Peer says hello, the conversation row appears, a tap opens the chat (its upload token fetched). */
    private ChatActivity openChat(String hello) throws Exception {
        // online() runs only once per test, so opening a second chat reuses the service and peer.
        if (service == null) online();
        text(hello);
        row(msgList, hello).performClick();
        ChatActivity chat = (ChatActivity) Harness.next();
        assertEquals(peer.user.name, ((TextView) chat.findViewById(R.id.title_text)).getText().toString());
        Harness.idleUntil(() -> !SPUtils.getInstance().getString("qiniu_token").isEmpty());
        return chat;
    }

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static File file(String name, byte[] bytes) throws Exception {
        // Files go in the app's cache directory, and an existing file of that name is overwritten.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    private static void touch(View v, int action) {
        // Down time and event time are both the current uptime, at point (10, 10) with no meta
        // state.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    private DBV2ChatList conversation() {
        // The one-to-one conversation row with the peer, or null when there is none.
        return LitePal.where("userId = ? and toUserId = ?", "" + me.id, "" + peer.user.id).findFirst(DBV2ChatList.class);
    }

    /** T1: on connect the service binds with the session's token, sends its heartbeat, and binds again after a drop. */
    @Test
    public void socketBindsAndBeats() throws Exception {
        // The port property is saved and restored in finally, so later tests reach the usual
        // socket again.
        String port = System.getProperty("obvolio.socket.port");
        // Port 0 binds any free port, which the service is then pointed at.
        try (ServerSocket srv = new ServerSocket(0)) {
            System.setProperty("obvolio.socket.port", "" + srv.getLocalPort());
            // accept gives up after 20 s, so a service that never connects fails the test rather
            // than hanging it.
            srv.setSoTimeout(20_000);
            service = Robolectric.buildService(ChatService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
            // Each socket is closed at the end of its round, so the second round passes only if
            // the service connects again.
            for (int round = 0; round < 2; round++) {
                try (Socket c = srv.accept()) {
                    // The server side first sends one frame whose body has type 1.
                    c.getOutputStream().write("hhtc://{\"type\":1}://hhtc".getBytes(StandardCharsets.UTF_8));
                    StringBuilder got = new StringBuilder();
                    byte[] b = new byte[4096];
                    while (!got.toString().contains("\"body\":{\"type\":0}") || !got.toString().contains("\"body\":{\"type\":1}")) got.append(new String(b, 0, c.getInputStream().read(b), StandardCharsets.UTF_8));
                    String frames = got.toString();
                    // The type 1 frame must carry the token stored in SPUtils and the app's user
                    // id.
                    assertTrue(frames, frames.contains("hhtc://{\"token\":\"" + SPUtils.getInstance().getString("token") + "\",\"user_id\":" + me.id + ",\"body\":{\"type\":1}}://hhtc"));
                }
            }
        } finally {
            System.setProperty("obvolio.socket.port", port);
        }
    }

    /** T1: starting the running service again keeps its connection: messages still arrive. */
    @Test
    public void restartKeepsConnection() throws Exception {
        online();
        // startId 2 delivers a second start command to the same running service.
        service.startCommand(0, 2);
        text("还在线");
        row(msgList, "还在线");
    }

    /** C12 + C1: messages arriving on the list are stored, counted unread, ring, and update the row live. */
    @Test
    public void receivesStoresCountsAndRings() throws Exception {
        online();
        text("第一条");
        View row = row(msgList, "第一条");
        // One message gives an unread count of "1" and the next makes it "2".
        assertEquals("1", ((TextView) row.findViewById(R.id.tvReadNo)).getText().toString());
        assertEquals(peer.user.name, ((TextView) row.findViewById(R.id.tv_msg_user)).getText().toString());
        text("第二条");
        Harness.idleUntil(() -> "2".equals(((TextView) row(msgList, "第二条").findViewById(R.id.tvReadNo)).getText().toString()));
        assertEquals(2, LitePal.where("userId = ? and toUserId = ? and sendType = 2", "" + me.id, "" + peer.user.id).find(DBV2ChatLog.class).size());
        // Receiving the messages created at least one media player.
        assertFalse(players.isEmpty());
        // a call keeps its conversation's count, whatever another conversation counted last
        try (Harness.Peer other = new Harness.Peer("13800000005")) {
            Harness.idleUntil(() -> other.bound);
            other.send("{\"type\":2,\"is_team\":0,\"to\":" + me.id + ",\"msgType\":1,\"msg\":\"另一人\"}");
            row(msgList, "另一人");
        }
        message(5, "\"avinfo\":{\"type\":2,\"status\":3}");
        // The two texts counted 2 unread; the call signal changes the last message but adds
        // nothing to the count.
        Harness.idleUntil(() -> "[语音通话]".equals(conversation().getLastMsg()));
        assertEquals(2, conversation().getWaitReadNo());
    }

    /** C1: a conversation whose user is not stored, bound into a row scrolled into view, shows no other user's name. */
    @Test
    public void conversationWithNoStoredUserShowsNoName() throws Exception {
        // Forty rounds of GroupJobsTest.recent run before the row under test is saved, so reaching
        // that row needs the scroll loop below.
        for (int i = 0; i < 40; i++) GroupJobsTest.recent(me, state.user(5));
        DBV2ChatList none = new DBV2ChatList();
        none.setUserId(me.id);
        none.setToUserId(state.nextId());
        // Type 1 is the same value the one-to-one query in groupWithThePeersIdHasItsOwnRow uses.
        none.setType(1);
        none.save();
        online();
        text("刷新");
        row(msgList, "刷新");
        while (msgList.canScrollVertically(1)) msgList.scrollBy(0, 50);
        TextView name = msgList.findViewHolderForAdapterPosition(msgList.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.tv_msg_user);
        assertEquals("", name.getText().toString());
    }

    /** C1: a group whose id is also the peer's has a conversation row of its own. */
    @Test
    public void groupWithThePeersIdHasItsOwnRow() throws Exception {
        online();
        text("单聊");
        row(msgList, "单聊");
        State.Group g = new State.Group();
        synchronized (state) {
            // The group is given the peer's user id, so both conversations share a partner id.
            g.id = peer.user.id;
            g.name = "同号群";
            g.owner = peer.user.id;
            g.members.add(peer.user.id);
            g.members.add(me.id);
            state.groups.add(g);
        }
        peer.send("{\"type\":2,\"is_team\":1,\"to\":" + g.id + ",\"msgType\":1,\"msg\":\"群聊\"}");
        row(msgList, "群聊");
        // The one-to-one row (type 1) still shows "单聊", so the group message did not overwrite it.
        assertEquals("单聊", LitePal.where("userId = ? and toUserId = ? and type = 1", "" + me.id, "" + peer.user.id).findFirst(DBV2ChatList.class).getLastMsg());
    }

    private List<String> msgs(List<DBV2ChatLog> logs) {
        List<String> m = new ArrayList<>();
        for (DBV2ChatLog l : logs) m.add(l.getMsg());
        return m;
    }

    /** C1 + C12 + C4: a burst queued while offline is stored in order under one row counting each; the open chat shows each line of a burst once, in order, and nothing for a call signal. */
    @Test
    public void burstsStoredAndShownOnceInOrder() throws Exception {
        // The peer connects before the service runs, so the four texts are queued in the server's
        // offline store for the app's user.
        peer = new Harness.Peer("13800000004");
        Harness.idleUntil(() -> peer.bound);
        for (int i = 1; i <= 4; i++) text("离线" + i);
        Harness.idleUntil(() -> {
            synchronized (state) {
                return state.offline.getOrDefault(me.id, List.of()).size() == 4;
            }
        });
        online();
        // All four count in one row, and the order("id") query below shows they were stored in
        // arrival order.
        Harness.idleUntil(() -> conversation() != null && conversation().getWaitReadNo() == 4);
        assertEquals(1, LitePal.where("userId = ? and toUserId = ?", "" + me.id, "" + peer.user.id).find(DBV2ChatList.class).size());
        assertEquals(List.of("离线1", "离线2", "离线3", "离线4"), msgs(LitePal.where("userId = ? and toUserId = ?", "" + me.id, "" + peer.user.id).order("id").find(DBV2ChatLog.class)));

        ChatActivity chat = openChat("离线5");
        // The adapter's data list is held by reference and checked after the later messages
        // arrive.
        List<DBV2ChatLog> shown = ((ChatAdapter) ((RecyclerView) chat.findViewById(R.id.recyclerView_chat)).getAdapter()).getData();
        for (int i = 1; i <= 3; i++) text("快" + i);
        message(5, "\"avinfo\":{\"type\":2,\"status\":3}");
        Harness.idleUntil(() -> "[语音通话]".equals(conversation().getLastMsg()));
        // After one second of looper time, an empty task is submitted to ThreadUtils' single pool
        // and waited for, so every task queued before it has run; a final idle runs what those
        // tasks posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ThreadUtils.getSinglePool().submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Newest first: the three quick texts, then "离线5", then the four queued ones; the call
        // signal adds no line.
        assertEquals(List.of("快3", "快2", "快1", "离线5", "离线4", "离线3", "离线2", "离线1"), msgs(shown));
    }

    /** The swipe menu item of the conversation row showing text (0 pin / unpin, 1 delete). */
    private View menuItem(String text, int i) {
        // Waits until the list has no pending updates or layout, so the row found belongs to the
        // current layout.
        Harness.idleUntil(() -> !msgList.hasPendingAdapterUpdates() && !msgList.isLayoutRequested());
        // The menu item is found from the "删除" text, two levels up to the menu container, then by
        // index.
        return ((ViewGroup) find(row(msgList, text), "删除").getParent().getParent()).getChildAt(i);
    }

    /** C2: the swipe menu pins, unpins and deletes a conversation. */
    @Test
    public void pinUnpinAndDelete() throws Exception {
        online();
        text("置顶我");
        menuItem("置顶我", 0).performClick();
        // isTop reads 1 when pinned and 0 when not.
        Harness.idleUntil(() -> conversation().isTop() == 1);
        menuItem("置顶我", 0).performClick();
        Harness.idleUntil(() -> conversation().isTop() == 0);
        menuItem("置顶我", 1).performClick();
        // find searches the whole RecyclerView as a view group, so null means no row shows the
        // text.
        Harness.idleUntil(() -> find(msgList, "置顶我") == null);
        assertNull(conversation());
    }

    /** C3: the chat shows the newest 20 messages; pulling down adds the older ones. */
    @Test
    public void pagesBackThroughHistory() throws Exception {
        online();
        // Twenty-four stored texts plus the hello sent by openChat make 25 messages in all.
        for (int i = 1; i <= 24; i++) text("历史" + i);
        Harness.idleUntil(() -> LitePal.where("userId = ? and toUserId = ?", "" + me.id, "" + peer.user.id).find(DBV2ChatLog.class).size() == 24);
        ChatActivity chat = openChat("历史25");
        RecyclerView list = chat.findViewById(R.id.recyclerView_chat);
        // The chat first shows 20 messages.
        Harness.idleUntil(() -> list.getAdapter().getItemCount() == 20);
        // SwipeRefreshLayout keeps its listener in the private mListener field, read here to run
        // the refresh a pull would start.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(chat.findViewById(R.id.mSwipeRefreshLayout))).onRefresh();
        Harness.idleUntil(() -> list.getAdapter().getItemCount() == 25);
        // Scrolls far up so the oldest row is laid out for row() to find.
        list.scrollBy(0, -100_000);
        row(list, "历史1");
    }

    /** C4: text with an emoji from the panel goes to the other user; a blank input only opens the panel; replies show. */
    @Test
    public void textAndEmojiBothWays() throws Exception {
        ChatActivity chat = openChat("在吗");
        EditText input = chat.findViewById(R.id.et_send_msg);
        // Each character goes in at the cursor, checking that a space typed between letters is
        // kept.
        for (String c : new String[]{"a", " ", "b"}) input.getText().insert(input.getSelectionStart(), c);
        assertEquals("a b", input.getText().toString());
        input.setText("   ");
        // With only spaces in the input, iv_chat_add opens the add panel rather than sending.
        chat.findViewById(R.id.iv_chat_add).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_add_view).getVisibility());
        input.setText("在的");
        chat.findViewById(R.id.iv_chat_emoji).performClick();
        RecyclerView emojis = chat.findViewById(R.id.recyclerEmoji);
        Harness.idleUntil(() -> emojis.getChildCount() > 0);
        emojis.getChildAt(0).performClick();
        String sent = input.getText().toString();
        // The emoji is appended after "在的", so the text grows beyond its two characters.
        assertTrue(sent, sent.startsWith("在的") && sent.length() > 2);
        chat.findViewById(R.id.tvSendEmoji).performClick();
        assertEquals(sent, received(0).get("msg").getAsString());
        // Sending clears the input.
        assertEquals("", input.getText().toString());
        row(chat.findViewById(R.id.recyclerView_chat), sent);
        text("收到了");
        row(chat.findViewById(R.id.recyclerView_chat), "收到了");
        // After received(0) took the sent text, the peer holds nothing more from the app's user,
        // so the blank input was never sent.
        assertTrue(peer.got.stream().noneMatch(o -> o.getAsJsonObject("uinfo").get("id").getAsInt() == me.id));
    }

    /** C5: a press of a second or less is too short; a longer one uploads the recording and sends a voice message. */
    @Test
    public void voiceHoldToTalk() throws Exception {
        ChatActivity chat = openChat("说句话");
        chat.findViewById(R.id.iv_chat_voice).performClick();
        View btn = chat.findViewById(R.id.btnPressRecording);
        touch(btn, MotionEvent.ACTION_DOWN);
        // Releasing at once gives the too-short toast and sends nothing.
        touch(btn, MotionEvent.ACTION_UP);
        toast("说话时间太短");
        touch(btn, MotionEvent.ACTION_DOWN);
        byte[] voice = "voice-c5".getBytes(StandardCharsets.UTF_8);
        // Known bytes are written to the recorder's output file so the uploaded content can be
        // compared.
        Files.write(new File(SoundRecorder.mInstance().getAudioFile()).toPath(), voice);
        // The press lasts just over one second.
        Thread.sleep(1100);
        touch(btn, MotionEvent.ACTION_UP);
        JsonObject info = received(3).getAsJsonObject("fileInfo");
        // A press of about 1.1 s is reported with fileSize "1".
        assertEquals("1", info.get("fileSize").getAsString());
        assertArrayEquals(voice, download(info.get("uri").getAsString()));
        bubble(chat.findViewById(R.id.recyclerView_chat), R.id.audioRightLayout);
    }

    /** C6: the picture PictureSelector returns is uploaded and sent. */
    @Test
    public void albumPicture() throws Exception {
        ChatActivity chat = openChat("发张图");
        chat.findViewById(R.id.iv_chat_add).performClick();
        chat.findViewById(R.id.rl_photo_album).performClick();
        LocalMedia media = new LocalMedia();
        // Real PNG bytes are fetched from the server and written to the cache.
        byte[] png = download(state.url("avatar1.png"));
        // The media is marked compressed, with compressPath set to the written file.
        media.setCompressed(true);
        media.setCompressPath(file("c6.png", png).getPath());
        // The result answers the activity the album button started for a result.
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        JsonObject info = received(1).getAsJsonObject("fileInfo");
        assertArrayEquals(png, download(info.get("uri").getAsString()));
        bubble(chat.findViewById(R.id.recyclerView_chat), R.id.iv_right_image);
    }

    private static ChatPhotoVideoActivity capture(ChatActivity chat) throws Exception {
        chat.findViewById(R.id.rl_take_photo).performClick();
        return (ChatPhotoVideoActivity) Harness.next();
    }

    /** A camera result as the camera engine hands it to the capture screen's listener. */
    private static <T> T result(Class<T> stub, ChatPhotoVideoActivity capture, String dispatch) throws Exception {
        // Builds the stub through its private no-argument constructor and sets its size to 40 by
        // 30.
        Constructor<T> c = stub.getDeclaredConstructor();
        c.setAccessible(true);
        T r = c.newInstance();
        Field cb = CameraView.class.getDeclaredField("mCameraCallbacks");
        cb.setAccessible(true);
        stub.getField("size").set(r, new Size(40, 30));
        // The dispatch is posted rather than run, so the caller can fill in the returned stub's
        // file or data before the looper idles.
        shadowOf(Looper.getMainLooper()).post(() -> {
            try {
                // Invokes the named CameraEngine.Callback method on the CameraView's private
                // callback object with the stub.
                CameraEngine.Callback.class.getMethod(dispatch, stub).invoke(cb.get(capture.findViewById(R.id.camera)), r);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }, 0);
        return r;
    }

    private static void longPress(View v) {
        touch(v, MotionEvent.ACTION_DOWN);
        // Advances the main looper 50 ms past the system long-press timeout, so the long press
        // fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
    }

    /** C7: a too short video gives its message; a recorded video and a photo are uploaded, the capture screen closes and the chat sends them. */
    @Test
    public void recordVideoAndTakePhoto() throws Exception {
        ChatActivity chat = openChat("拍一张");
        ChatPhotoVideoActivity capture = capture(chat);
        View shutter = capture.findViewById(R.id.captureButton);
        longPress(shutter);
        // Releasing right after the long press gives the too-short toast.
        touch(shutter, MotionEvent.ACTION_UP);
        toast("时间太短了");
        longPress(shutter);
        byte[] mp4 = {0, 0, 0, 24, 7};
        // The file is set before idling runs the posted dispatch.
        result(VideoResult.Stub.class, capture, "dispatchOnVideoTaken").file = file("c7.mp4", mp4);
        shadowOf(Looper.getMainLooper()).idle();
        // The duration 1500 is registered for the uploaded video's URL, so reading its length
        // there returns that value.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(state.url("c7.mp4")), MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        // Real time passes before release, so the recording is not too short.
        Thread.sleep(1000);
        touch(shutter, MotionEvent.ACTION_UP);
        capture.findViewById(R.id.tv_send).performClick();
        Harness.idleUntil(capture::isFinishing);
        // The video arrives as fileType 2 with the same bytes.
        assertArrayEquals(mp4, download(received(2).getAsJsonObject("fileInfo").get("uri").getAsString()));

        ChatPhotoVideoActivity photo = capture(chat);
        // A plain click takes a photo rather than a video.
        photo.findViewById(R.id.captureButton).performClick();
        PictureResult.Stub shot = result(PictureResult.Stub.class, photo, "dispatchOnPictureTaken");
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Desktop ImageIO encodes a real 40 by 30 JPEG for the picture result.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        shot.data = jpeg.toByteArray();
        shot.format = com.otaliastudios.cameraview.controls.PictureFormat.JPEG;
        // The preview is waited for before sending.
        Harness.idleUntil(() -> ((android.widget.ImageView) photo.findViewById(R.id.iv_picture)).getDrawable() != null);
        photo.findViewById(R.id.tv_send).performClick();
        Harness.idleUntil(photo::isFinishing);
        // The photo arrives as fileType 1 with non-empty content.
        assertTrue(download(received(1).getAsJsonObject("fileInfo").get("uri").getAsString()).length > 0);
    }

    private static void pickFile(ChatActivity chat, File f) {
        chat.findViewById(R.id.iv_chat_add).performClick();
        chat.findViewById(R.id.rl_file).performClick();
        // The picked path goes through FilePickerManager; the result intent itself is empty.
        FilePickerManager.INSTANCE.saveData(Collections.singletonList(f.getPath()));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
    }

    /** C8: the file the picker returns is uploaded and sent; the bubble names it. The next chat shows its own upload box; an empty file gives a message and leaves no box. */
    @Test
    public void sendFile() throws Exception {
        ChatActivity chat = openChat("传个文件");
        byte[] doc = "%PDF-c8".getBytes(StandardCharsets.UTF_8);
        pickFile(chat, file("c8report.pdf", doc));
        JsonObject info = received(4).getAsJsonObject("fileInfo");
        // A file arrives as fileType 4 under its own file name.
        assertEquals("c8report.pdf", info.get("fileName").getAsString());
        assertArrayEquals(doc, download(info.get("uri").getAsString()));
        row(chat.findViewById(R.id.recyclerView_chat), "c8report.pdf");
        // The first chat is finished before a new one is opened.
        chat.finish();
        ChatActivity next = openChat("再传一个");
        ViewGroup content = next.findViewById(android.R.id.content);
        pickFile(next, file("c8again.pdf", doc));
        // While the upload runs, the last child of the content view is the loading popup.
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof LoadingPopupView);
        received(4);
        // An empty file gives the failure toast and leaves no loading popup.
        pickFile(next, file("c8empty.pdf", new byte[0]));
        toast("发送失败，请重试");
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof LoadingPopupView);
    }

    /** C9: tapping a received voice message streams it from its URL; a second tap while it loads leaves one player. */
    @Test
    public void playsVoiceMessage() throws Exception {
        online();
        // A voice message of size "2", so the list row shows "[语音]".
        file(3, "c9.m4a", new byte[]{1, 2, 3}, "2");
        row(msgList, "[语音]");
        ChatActivity chat = openChat("听语音");
        View voice = bubble(chat.findViewById(R.id.recyclerView_chat), R.id.audioLeftLayout);
        voice.performClick();
        // The second tap comes while the first is still loading.
        voice.performClick();
        DataSource ds = DataSource.toDataSource(chat, Uri.parse(state.url("c9.m4a")));
        Harness.idleUntil(() -> players.stream().anyMatch(p -> ds.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED));
        // Exactly one player for this URL is not ended.
        assertEquals(1, players.stream().filter(p -> ds.equals(p.getDataSource()) && p.getState() != ShadowMediaPlayer.State.END).count());
    }

    /** C10: a received picture opens in the full-screen viewer, a received video in the player screen; a video whose file gives no length still shows. */
    @Test
    public void viewPictureAndPlayVideo() throws Exception {
        online();
        file(1, "c10.png", download(state.url("avatar2.png")), "100");
        row(msgList, "[图片]");
        file(2, "c10b.mp4", new byte[]{0, 0, 0, 24}, "4");
        // Only c10.mp4 gets a duration; c10b.mp4 has none, the case of a video whose length is
        // unknown.
        file(2, "c10.mp4", new byte[]{0, 0, 0, 24}, "4");
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(state.url("c10.mp4")), MediaMetadataRetriever.METADATA_KEY_DURATION, "4000");
        row(msgList, "[视频]");
        ChatActivity chat = openChat("看图和视频");
        RecyclerView list = chat.findViewById(R.id.recyclerView_chat);
        bubble(list, R.id.iv_left_image).performClick();
        ViewGroup content = chat.findViewById(android.R.id.content);
        // The image viewer is added as the last child of the content view.
        Harness.idleUntil(() -> content.getChildAt(content.getChildCount() - 1) instanceof ImageViewerPopupView);
        bubble(list, R.id.video_left_layout).performClick();
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), play.getComponent().getClassName());
        // The player screen receives the video's URL in filePath.
        assertEquals(state.url("c10.mp4"), play.getStringExtra("filePath"));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** C11: a group invite card opens the group's join screen; a project card only gives its message. */
    @Test
    public void opensShareCard() throws Exception {
        online();
        int gid;
        synchronized (state) {
            // Uses the id of the first group in the server's state.
            gid = state.groups.get(0).id;
        }
        message(4, "\"graphic\":{\"title\":\"项目邀请\",\"describe\":\"看看\",\"thumb\":\"\",\"url\":\"https://share.example/profx?id=1&user_id=4\"}");
        // A card whose url has jointeam and the group id.
        message(4, "\"graphic\":{\"title\":\"群邀请\",\"describe\":\"加入\",\"thumb\":\"\",\"url\":\"https://teamapp.example/jointeam?id=" + gid + "\"}");
        row(msgList, "[图文消息]");
        Thread.sleep(300);
        ChatActivity chat = openChat("分享卡片");
        RecyclerView list = chat.findViewById(R.id.recyclerView_chat);
        row(list, "项目邀请").findViewById(R.id.graphicLeftLayout).performClick();
        // The project card only gives this toast.
        toast("此类型消息只限客户端查看");
        row(list, "群邀请").findViewById(R.id.graphicLeftLayout).performClick();
        Intent join = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShareGroupDetailActivity.class.getName(), join.getComponent().getClassName());
        // The join screen gets the group id in rid; 0 would mean the extra is missing.
        assertEquals(gid, join.getIntExtra("rid", 0));
    }
}
