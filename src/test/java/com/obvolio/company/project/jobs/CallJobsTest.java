/*
 * Exercises the app's voice and video call flows under Robolectric, with a second user connected
 * over the chat socket as the other side of each call. Setup logs the app's user in, opens the
 * main screen, starts the chat service by hand and waits until a first text from the peer is
 * stored, so every test begins with a working connection and a conversation row. Tests then drive
 * screens through the intents the app started, clicking buttons and sending msgType 5 signals from
 * the peer, and check the signals the peer gets back, the toasts, the chat lines shown and the
 * chat log rows. REST posts made with the peer's token make the server ring the app's user. The
 * opened controllers, the service controller and the peer are shared across helpers and torn down
 * after each test.
 */
package com.obvolio.company.project.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvolio.company.project.Harness;
import com.obvolio.company.project.R;
import com.obvolio.company.project.db.DBV2ChatLog;
import com.obvolio.company.project.service.ChatService;
import com.obvolio.company.project.tcp.netty.NettyClient;
import com.obvolio.company.project.ui.chat.ChatActivity;
import com.obvolio.company.project.ui.chat.ChatAudioActivity;
import com.obvolio.company.project.ui.chat.ChatAudioGroupActivity;
import com.obvolio.company.project.ui.chat.ChatVideoActivity;
import com.obvolio.stub.server.State;
import com.tencent.trtc.TRTCCloud;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** E1–E5: calls signalled over the chat socket; the other side is a plain socket client of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    /**
     * One Gson instance serializes every body sent over the socket and every REST request body.
     */
    private static final Gson GSON = new Gson();
    /**
     * Every activity built by open(Intent), in opening order; index 0 is the main screen, which
     * open(String) searches for conversation rows, and stop() destroys them all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private ServiceController<ChatService> service;
    private State.User me;
    private Harness.Peer peer;

    @Before
    public void start() throws Exception {
        // the service keeps a client that is already connected, with its listener
        NettyClient.getInstance().disconnect();
        me = Harness.login("13800000002");
        peer = new Harness.Peer("13800000003");
        Harness.launch();
        // The first started activity is the main screen; opening it first makes it opened.get(0).
        open(next());
        // Robolectric does not run a started service by itself, so the service intent the main
        // screen started is taken and its create and start command are run here.
        service = Robolectric.buildService(ChatService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // A plain text (msgType 1) from the peer creates the conversation row that chat() taps;
        // waiting for it in the log proves the socket path works before any test starts.
        send(Map.of("type", 2, "is_team", 0, "to", me.id, "msgType", 1, "msg", "在吗"));
        Harness.idleUntil(() -> log("在吗"));
    }

    @After
    public void stop() throws Exception {
        // Screens are destroyed before the service, and the peer's socket is closed last.
        for (ActivityController<?> c : opened) c.destroy();
        service.destroy();
        peer.close();
    }

    @Test
    public void videoCallCanceledAndTimedOut() throws Exception {
        Activity chat = chat();
        Activity call = call(chat, R.id.tv_video_phone, ChatVideoActivity.class);
        // The app's first signal is status 1; in this file type 1 always pairs with
        // ChatVideoActivity and type 2 with ChatAudioActivity.
        call(1, 1);
        // Tapping tv_chat_refuse before anyone answers makes the app send status 2, and also a
        // msgType 1 text that take(1) reads.
        click(call, R.id.tv_chat_refuse);
        call(2, 1);
        assertEquals("[视频电话]对方已取消", take(1).get("msg").getAsString());
        Harness.idleUntil(() -> call.isFinishing() && shows(chat, "[视频电话]已取消"));

        Activity again = call(chat, R.id.tv_video_phone, ChatVideoActivity.class);
        call(1, 1);
        // Thirty seconds of main-looper time pass with no answer; the app then sends status 3 and
        // closes the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        call(3, 1);
        Harness.idleUntil(() -> again.isFinishing() && shows(chat, "[视频电话]无人接听"));
    }

    @Test
    public void voiceCallRefusedByPeer() throws Exception {
        Activity call = call(chat(), R.id.tv_audio_phone, ChatAudioActivity.class);
        call(1, 2);
        // The peer's own signal, type 2 with status 4, ends the outgoing voice call on the app's
        // side.
        send(av(2, 4));
        Harness.idleUntil(() -> call.isFinishing() && log("[语音电话]对方已拒绝"));
        toast("对方已拒绝语音通话");
    }

    @Test
    public void backHangsUp() throws Exception {
        Activity voice = call(chat(), R.id.tv_audio_phone, ChatAudioActivity.class);
        call(1, 2);
        // Back on an outgoing call sends status 2, the same signal as the refuse button.
        voice.onBackPressed();
        call(2, 2);
        Harness.idleUntil(() -> voice.isFinishing() && log("[语音电话]已取消"));

        Activity video = ring(1, ChatVideoActivity.class);
        // Back on a ringing incoming call sends status 4 instead, the refusal.
        video.onBackPressed();
        call(4, 1);
        Harness.idleUntil(() -> video.isFinishing() && log("[视频电话]已拒绝"));
    }

    @Test
    public void incomingCallsCanceledRefusedAndAnswered() throws Exception {
        Activity canceled = ring(1, ChatVideoActivity.class);
        // The peer's status 2 cancels a ringing call; the toast wait idles the looper, so the
        // finishing check after it sees the result.
        send(av(1, 2));
        toast("对方已取消视频通话");
        assertTrue(canceled.isFinishing());

        Activity video = ring(1, ChatVideoActivity.class);
        click(video, R.id.tv_chat_refuse);
        call(4, 1);
        Harness.idleUntil(() -> video.isFinishing() && log("[视频电话]已拒绝"));

        Activity voice = ring(2, ChatAudioActivity.class);
        // Answering sends status 6, and the duration view starts at "00:00".
        click(voice, R.id.tv_chat_answer);
        call(6, 2);
        assertEquals("00:00", text(voice, R.id.tv_info));
        send(av(2, 5));
        // In the SQL LIKE pattern "_" matches one character, so any logged duration from 00:00 to
        // 00:09 passes.
        Harness.idleUntil(() -> voice.isFinishing() && log("[语音电话]聊天时长 00:0_"));
    }

    /** E3: a call that comes in while no screen is shown still opens the call screen. */
    @Test
    public void incomingCallWithNoScreenShown() throws Exception {
        // Destroying every screen and clearing the list first leaves no screen shown, and keeps
        // stop() from destroying them a second time.
        for (ActivityController<?> c : opened) c.destroy();
        opened.clear();
        ring(2, ChatAudioActivity.class);
    }

    @Test
    public void inCallControlsAndHangUp() throws Exception {
        Activity chat = chat();
        Activity call = call(chat, R.id.tv_video_phone, ChatVideoActivity.class);
        call(1, 1);
        // A status 6 signal from the peer puts the outgoing call into its in-call state, where
        // tv_chat_mute becomes visible.
        send(av(1, 6));
        Harness.idleUntil(() -> call.findViewById(R.id.tv_chat_mute).getVisibility() == View.VISIBLE);
        ViewGroup tiles = call.findViewById(R.id.trtc_layout_manager);
        // Video tiles carry the user id as their tag, the local user's tile first and the peer's
        // second.
        assertEquals(String.valueOf(me.id), tiles.getChildAt(0).getTag());
        assertEquals(String.valueOf(peer.user.id), tiles.getChildAt(1).getTag());
        click(call, R.id.tv_chat_mute);
        toast("开启静音");
        click(call, R.id.tv_chat_mute);
        toast("关闭静音");
        click(call, R.id.tv_chat_hands_free);
        toast("使用扬声器");
        click(call, R.id.tv_chat_hands_free);
        toast("使用听筒");
        // The camera toggle is only checked to take the click.
        click(call, R.id.iv_toggleCamera);
        click(call, R.id.tv_chat_refuse);
        // Hanging up in the call sends status 5.
        call(5, 1);
        toast("通话已结束");
        Harness.idleUntil(() -> call.isFinishing() && shows(chat, "[视频电话]聊天时长 00:0"));
    }

    @Test
    public void incomingGroupVoiceCall() throws Exception {
        // The nanoTime suffix makes the group name unique, so open(name) cannot match a group left
        // by an earlier test.
        String name = "通话" + System.nanoTime();
        // The peer creates the group through REST; the response's data is the new group id.
        int group = post("message/create_qun", Map.of("ids", List.of(me.id), "name", name)).getAsInt();
        click(open(name), R.id.rl_video);
        toast("暂不支持群音视频通话");
        // The same body is posted three times, and each post rings the app's user with a new group
        // voice call.
        Map<String, Object> callQun = Map.of("qid", group, "sid", List.of(peer.user.id, me.id), "type", 2);
        post("message/call_qun", callQun);
        Activity refused = ringing(ChatAudioGroupActivity.class);
        click(refused, R.id.tv_chat_refuse);
        // The refusal signal reports peoNum 2, matching the two ids in sid.
        assertEquals(2, call(4, 2).getAsJsonObject("avinfo").get("peoNum").getAsInt());
        assertTrue(refused.isFinishing());

        Activity call = answer(post("message/call_qun", callQun));
        ViewGroup grid = call.findViewById(R.id.trtc_layout_manager);
        assertEquals(2, grid.getChildCount());
        assertEquals(View.VISIBLE, call.findViewById(R.id.tvTime).getVisibility());
        click(call, R.id.tv_chat_refuse);
        call(5, 2);
        assertTrue(call.isFinishing());

        JsonElement third = post("message/call_qun", callQun);
        int room = third.getAsJsonObject().get("room_id").getAsInt();
        // The peer enters the call's room before the app answers and leaves afterwards, and the
        // screen must then close by itself.
        TRTCCloud.remoteUserEnter(room, String.valueOf(peer.user.id));
        Activity left = answer(third);
        TRTCCloud.remoteUserLeave(room, String.valueOf(peer.user.id));
        Harness.idleUntil(left::isFinishing);
    }

    /**
     * Waits for the group call screen, answers, and checks that the status 6 signal names the same
     * room_id the server returned for this call.
     */
    private Activity answer(JsonElement call) throws Exception {
        Activity screen = ringing(ChatAudioGroupActivity.class);
        click(screen, R.id.tv_chat_answer);
        assertEquals(call.getAsJsonObject().get("room_id"), call(6, 2).getAsJsonObject("avinfo").get("room_id"));
        return screen;
    }

    /**
     * Opens the conversation with the peer and taps iv_chat_add, so rl_video and the call buttons
     * behind it are reachable.
     */
    private Activity chat() throws Exception {
        Activity chat = open(peer.user.name);
        assertTrue(chat instanceof ChatActivity);
        click(chat, R.id.iv_chat_add);
        return chat;
    }

    /** Taps the conversation of that name on the Msg tab. */
    private Activity open(String name) throws Exception {
        // Rows are searched on the main screen's message list, whatever screen is currently on
        // top.
        ViewGroup list = opened.get(0).get().findViewById(R.id.recyclerView_msg);
        Harness.idleUntil(() -> row(list, name) != null);
        row(list, name).performClick();
        // The tap starts an activity; next() takes its intent and open(Intent) builds it.
        return open(next());
    }

    /**
     * Returns the first row whose tv_msg_user equals name, or null; rows without that view are
     * skipped, and contentEquals compares the text as a CharSequence.
     */
    private static View row(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView user = list.getChildAt(i).findViewById(R.id.tv_msg_user);
            if (user != null && name.contentEquals(user.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /**
     * rl_video opens the choice of call kind, and button picks voice or video.
     */
    private Activity call(Activity chat, int button, Class<?> screen) throws Exception {
        click(chat, R.id.rl_video);
        click(chat, button);
        return ringing(screen);
    }

    /**
     * The server rings the app's user on the peer's behalf; the type decides which screen must
     * appear.
     */
    private Activity ring(int type, Class<?> screen) throws Exception {
        post("message/call_user", Map.of("sid", me.id, "type", type));
        return ringing(screen);
    }

    /** Opens the call screen the app started, checking which one it is. */
    private Activity ringing(Class<?> screen) throws Exception {
        // Waits for any started activity and takes it; if the app started some other screen first,
        // the class check below fails.
        Harness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity call = open(next());
        assertEquals(screen, call.getClass());
        return call;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call yields a different
     * intent, or null once none are left.
     */
    private Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The activity class is loaded by the name in the intent's component, setup() takes it through
     * create, start and resume, and idling the main looper runs what it posted.
     */
    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * performClick returns false when the view has no click listener, so the assertion also proves
     * the button is wired; idling afterwards runs the work the click posted.
     */
    private static void click(Activity a, int id) {
        assertTrue(a.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Only the latest toast is compared, so a toast shown and replaced during the wait is missed.
     */
    private static void toast(String text) {
        Harness.idleUntil(() -> ShadowToast.getLatestToast() != null
                && text.contentEquals(((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText()));
    }

    /**
     * Only rows laid out in the chat list are searched, by the joined text of each row.
     */
    private static boolean shows(Activity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.recyclerView_chat);
        for (int i = 0; i < list.getChildCount(); i++) if (text(list.getChildAt(i)).contains(text)) return true;
        return false;
    }

    /**
     * Joins the view's own text with that of every descendant, depth first, each child after a
     * "|"; a layout holding TextViews "a" and "b" yields "|a|b".
     */
    private static String text(View v) {
        StringBuilder all = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) all.append('|').append(text(((ViewGroup) v).getChildAt(i)));
        return all.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Matches a log row of the conversation with the peer whose msg fits the LIKE pattern.
     */
    private boolean log(String msg) {
        return LitePal.where("toUserId = ? and msg like ?", String.valueOf(peer.user.id), msg).findFirst(DBV2ChatLog.class) != null;
    }

    /**
     * A msgType 5 call signal from the peer to the app's user, carrying the call type and status.
     */
    private Map<String, Object> av(int type, int status) {
        return Map.of("type", 2, "is_team", 0, "to", me.id, "msgType", 5, "avinfo", Map.of("type", type, "status", status));
    }

    private void send(Map<String, Object> body) throws Exception {
        peer.send(GSON.toJson(body));
    }

    /** A REST call with the peer's token. */
    private JsonElement post(String path, Map<String, Object> body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Harness.server().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("token", peer.token);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            JsonObject answer = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(answer.toString(), 1, answer.get("code").getAsInt());
            return answer.get("data");
        }
    }

    /** The next message of this msgType the app sent the peer (waits up to 10 s). */
    private JsonObject take(int msgType) throws InterruptedException {
        // Polls every 20 ms until ten seconds pass, removing the first match so it is never taken
        // twice; messages of other types stay queued.
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20))
            for (JsonObject m : peer.got)
                if (m.get("msgType").getAsInt() == msgType) {
                    peer.got.remove(m);
                    return m;
                }
        throw new AssertionError("no message of type " + msgType + " in " + peer.got);
    }

    /** The next call signal, checked for its status and call type. */
    private JsonObject call(int status, int type) throws InterruptedException {
        // Call signals are the msgType 5 messages; the whole message goes into each failure text.
        JsonObject m = take(5);
        JsonObject av = m.getAsJsonObject("avinfo");
        assertEquals(m.toString(), status, av.get("status").getAsInt());
        assertEquals(m.toString(), type, av.get("type").getAsInt());
        return m;
    }
}
