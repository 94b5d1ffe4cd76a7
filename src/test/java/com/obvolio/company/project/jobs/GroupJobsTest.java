/*
 * Exercises group chat through the real screens. Each test builds a group in the server State,
 * seeds LitePal rows the way the conversation list stores them, opens the chat or a group screen
 * with Robolectric, and checks the server State, the local database, toasts, and the messages a
 * second socket client (Harness.Peer) receives. setUp replaces the default EventBus, fetches the
 * shared State and logs in with a fixed phone, so every test acts as the same user "me". Helpers
 * wait with Harness.idleUntil for the app's asynchronous work rather than counting looper turns.
 */
package com.obvolio.company.project.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvolio.company.project.Harness;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ChatAdapter;
import com.obvolio.company.project.bean.event.ChatVideoEvent;
import com.obvolio.company.project.db.DBV2ChatGraphic;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatLog;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.db.DBV2ChatUser;
import com.obvolio.company.project.service.ChatService;
import com.obvolio.company.project.tcp.SocketBindBodyBean;
import com.obvolio.company.project.tcp.SocketSendBean;
import com.obvolio.company.project.tcp.netty.NettyClient;
import com.obvolio.company.project.ui.chat.ChatActivity;
import com.obvolio.company.project.ui.chat.ChatGroupActivity;
import com.obvolio.company.project.ui.chat.ChatPhotoVideoActivity;
import com.obvolio.company.project.ui.contacts.GroupListActivity;
import com.obvolio.company.project.ui.contacts.NewGroupChatActivity;
import com.obvolio.company.project.ui.share.ChooseChatActivity;
import com.obvolio.company.project.ui.share.ShareGroupDetailActivity;
import com.obvolio.company.project.util.ACache;
import com.obvolio.company.project.util.sound.SoundRecorder;
import com.obvolio.stub.server.State;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

import me.rosuh.filepicker.FilePickerActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs D1–D14: group chats, driven through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    /**
     * Fetched again in setUp before each test.
     */
    State state;
    /**
     * The logged-in user; every group made by group() includes it.
     */
    State.User me;

    @Before
    public void setUp() throws Exception {
        // Must run before any screen is built, so that screens registering in this test attach to
        // the new bus.
        freshEventBus();
        state = Harness.server().state();
        me = Harness.login("13800000004");
    }

    /** Screens of earlier tests stay registered on the default EventBus (Robolectric never destroys them); they must not take this test's events. */
    static void freshEventBus() throws ReflectiveOperationException {
        // Clearing the static singleton makes the next EventBus.getDefault() build a new bus with
        // no subscribers.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    /** A server-side group of me and the given users, named uniquely. */
    State.Group group(String name, int owner, Integer... others) {
        // The server's group list is written under the State's monitor, as every other State
        // access here is.
        synchronized (state) {
            State.Group g = new State.Group();
            g.id = state.nextId();
            // The id suffix keeps names unique across tests: "D1群" with id 12 becomes "D1群12".
            g.name = name + g.id;
            // owner decides who may remove members: D4 passes me.id, D6 passes user 1 so me is not
            // owner.
            g.owner = owner;
            // me is always the first member, then others in the given order, which D2's
            // member-list check relies on.
            g.members.add(me.id);
            for (int o : others) g.members.add(o);
            state.groups.add(g);
            return g;
        }
    }

    boolean member(State.Group g, int uid) {
        synchronized (state) {
            return g.members.contains(uid);
        }
    }

    /** A stored one-to-one conversation of me with u, as the share screens list them. */
    static void recent(State.User me, State.User u) {
        // Stores the partner's name locally first, so the conversation row can show it.
        DBV2ChatUser cu = new DBV2ChatUser();
        cu.setUserId(u.id);
        cu.setName(u.name);
        cu.saveOrUpdate("userId = ?", String.valueOf(u.id));
        DBV2ChatList l = new DBV2ChatList();
        l.setUserId(me.id);
        l.setToUserId(u.id);
        // Type 1 marks a one-to-one conversation; chat() and d11 use type 2 for groups.
        l.setType(1);
        l.save();
    }

    /** Binds the app's chat socket as me; the bind flushes my (emptied) queue, which is how the wait sees it. */
    static void online(State state, State.User me) {
        synchronized (state) {
            // An empty queue for me is planted, and the server removes it when the bind flushes
            // it; its absence is the wait's signal.
            state.offline.put(me.id, new ArrayList<>());
        }
        // If the socket is already connecting, a bind message is sent on it directly; otherwise
        // ChatService is started, which connects and binds.
        if (NettyClient.getInstance().isConnecting())
            NettyClient.getInstance().sendMsgToServer(String.format("hhtc://%s://hhtc", GsonUtils.toJson(new SocketSendBean<>(new SocketBindBodyBean(1)))), f -> {
            });
        else Robolectric.buildService(ChatService.class).create().startCommand(0, 1);
        // Waits until the server has seen the bind.
        Harness.idleUntil(() -> {
            synchronized (state) {
                return !state.offline.containsKey(me.id);
            }
        });
    }

    static View withText(View v, String text) {
        // Unlike the contacts version, this search ignores visibility and checks children first to
        // last, returning the first match in tree order.
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** Waits for a view showing text. */
    static View shown(Activity a, String text) {
        View[] found = new View[1];
        Harness.idleUntil(() -> (found[0] = withText(a.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** Scrolls list id of a to its last (newest) row once it has loaded. */
    static void toEnd(Activity a, int id) {
        RecyclerView rv = a.findViewById(id);
        // The adapter appears only after the list loads, so the wait checks both its presence and
        // a non-empty count.
        Harness.idleUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        // Scrolling to the last position makes the newest row laid out, so row() can find it.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
    }

    /** The list row that shows text. */
    static View row(Activity a, String text) {
        View v = shown(a, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static void toast(String text) {
        // Searches the whole toast view for the text rather than one known message id.
        Harness.idleUntil(() -> ShadowToast.getLatestToast() != null && withText(ShadowToast.getLatestToast().getView(), text) != null);
    }

    static String title(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The group chat screen for g, opened as the conversation list does. */
    Activity chat(State.Group g) {
        // The team row is saved or updated by teamId, with the member count the chat screen reads.
        new DBV2ChatTeam(g.id, g.name, null, g.members.size()).saveOrUpdate("teamId = ?", String.valueOf(g.id));
        DBV2ChatList l = new DBV2ChatList();
        l.setUserId(me.id);
        l.setToUserId(g.id);
        l.setType(2);
        l.save();
        // The saved list row goes in as "intentData", the extra D2 reads back to get the new
        // group's id.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatGroupActivity.class).putExtra("intentData", l);
        return Robolectric.buildActivity(ChatGroupActivity.class, i).setup().get();
    }

    Activity detail(Activity chat) throws Exception {
        // The more button opens the group detail screen, returned by Harness.next().
        chat.findViewById(R.id.ivChatMore).performClick();
        return Harness.next();
    }

    /** Taps the member-grid tile `fromEnd` places from the end (1 remove, 2 add). */
    static void tile(Activity detail, int fromEnd) {
        RecyclerView rv = detail.findViewById(R.id.recyclerGroupUsers);
        // Waits until there are more than two tiles, so members are present alongside the two
        // action tiles, and all are laid out as children, so child indexes match adapter
        // positions.
        Harness.idleUntil(() -> rv.getAdapter().getItemCount() > 2 && rv.getChildCount() == rv.getAdapter().getItemCount());
        // With five tiles, fromEnd 1 taps child 4 (remove) and fromEnd 2 taps child 3 (add).
        rv.getChildAt(rv.getChildCount() - fromEnd).findViewById(R.id.ivAvatar).performClick();
    }

    boolean logged(String msg) {
        // True once any local chat log has exactly this text; used for system notices and received
        // messages.
        return LitePal.where("msg = ?", msg).findFirst(DBV2ChatLog.class) != null;
    }

    @Test
    public void d1BrowseGroupsAndOpenOne() throws Exception {
        State.Group g = group("D1群", 1, 1);
        Activity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        // The list may be longer than the screen, so it is scrolled to its end before the new
        // group's row is looked up.
        toEnd(list, R.id.recyclerView_group);
        View r = row(list, g.name);
        // A group with no messages shows this placeholder in its row.
        assertNotNull(withText(r, "暂无消息"));
        r.performClick();
        Activity chat = Harness.next();
        assertTrue(chat instanceof ChatGroupActivity);
        // The title fills in asynchronously, so it is waited for, not read at once.
        Harness.idleUntil(() -> g.name.equals(title(chat, R.id.title_text)));
    }

    @Test
    public void d2CreateGroupFromFriends() throws Exception {
        // Type 1 opens the picker for creating a new group from friends.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewGroupChatActivity.class).putExtra("type", 1);
        Activity pick = Robolectric.buildActivity(NewGroupChatActivity.class, i).setup().get();
        row(pick, "李四").performClick();
        row(pick, "王五").performClick();
        pick.findViewById(R.id.tv_right).performClick();
        Harness.idleUntil(pick::isFinishing);
        Activity chat = Harness.next();
        // The id of the new group is taken from the list row passed to the chat screen.
        int gid = ((DBV2ChatList) chat.getIntent().getSerializableExtra("intentData")).getToUserId();
        synchronized (state) {
            // Members are me then the two picked users, ids 2 and 3, in pick order.
            assertEquals(java.util.Arrays.asList(me.id, 2, 3), state.group(gid).members);
        }
        // The local team name is the picked names each followed by the separator "、".
        assertEquals("李四、王五、", LitePal.where("teamId = ?", String.valueOf(gid)).findFirst(DBV2ChatTeam.class).getTeamName());
    }

    @Test
    public void d3SendInGroup() throws Exception {
        State.Group g = group("D3群", 1, 3);
        // The socket must be bound before sending, or the peer would not receive the messages.
        online(state, me);
        // A second client logged in as user 3, a group member, to receive what the app sends; the
        // try closes it.
        try (Harness.Peer peer = new Harness.Peer(state.user(3).phone)) {
            Activity chat = chat(g);
            EditText input = chat.findViewById(R.id.et_send_msg);
            // Typing characters one at a time at the cursor must keep the space between them.
            for (String c : new String[]{"a", " ", "b"}) input.getText().insert(input.getSelectionStart(), c);
            assertEquals("a b", input.getText().toString());
            input.setText("大家好" + g.id);
            chat.findViewById(R.id.iv_chat_add).performClick();
            // Waits for a message with this text tagged with the group's id.
            peer.waitFor("\"msg\":\"大家好" + g.id + "\"", "\"teamID\":" + g.id);

            // The voice step runs only after the app has stored a non-empty "qiniu_token"
            // preference.
            Harness.idleUntil(() -> SPUtils.getInstance().getString("qiniu_token").length() > 0);
            View mic = chat.findViewById(R.id.btnPressRecording);
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // Puts content into the recorder's output file, so there is a file to send.
            FileIOUtils.writeFileFromString(SoundRecorder.mInstance().getAudioFile(), "voice" + g.id);
            // Holds the button for over a second of real time between down and up.
            Thread.sleep(1100);
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
            // fileType 3 marks the voice message.
            peer.waitFor("\"fileType\":3");

            File pic = new File(chat.getExternalCacheDir(), "d3-" + g.id + ".png");
            // A one-byte file is enough; it is handed over as already compressed so its path is
            // sent as is.
            FileIOUtils.writeFileFromBytesByStream(pic, new byte[]{1});
            LocalMedia media = new LocalMedia();
            media.setCompressed(true);
            media.setCompressPath(pic.getPath());
            chat.findViewById(R.id.rl_photo_album).performClick();
            // Answers the picker launched by the album button with the chosen media, as the picker
            // library packs its result.
            shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
            peer.waitFor(pic.getName(), "\"fileType\":1");

            chat.findViewById(R.id.rl_take_photo).performClick();
            // The camera button opens the capture screen; its result is then posted on EventBus as
            // that screen would.
            assertTrue(Harness.next() instanceof ChatPhotoVideoActivity);
            ChatVideoEvent video = new ChatVideoEvent();
            video.setFileType(2);
            video.setFileName("d3-" + g.id + ".mp4");
            video.setFileUrl(state.url(video.getFileName()));
            video.setFileSize("1");
            // Gives the video URL a 2000 ms duration for the shadow metadata retriever to report.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(video.getFileUrl(), new Hashtable<>()), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
            EventBus.getDefault().post(video);
            peer.waitFor(video.getFileName(), "\"fileType\":2");

            File doc = new File(Environment.getExternalStorageDirectory(), "d3-" + g.id + ".txt");
            FileIOUtils.writeFileFromString(doc, "file" + g.id);
            chat.findViewById(R.id.rl_file).performClick();
            Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
            Activity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
            ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
            int at = 0;
            while (!doc.getName().equals(files.getAdapter().getItem(at))) at++;
            files.performItemClick(null, at, at);
            // Hands the picker's own result code and intent back to the chat screen.
            shadowOf(chat).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            peer.waitFor(doc.getName(), "\"fileType\":4");
            // The sent file's name must also show in the chat.
            shown(chat, doc.getName());
        }
    }

    /** D3: a burst of group messages shows in the open group chat each once, in order. */
    @Test
    public void d3ReceiveBurstInGroup() throws Exception {
        State.Group g = group("D3收群", 1, 3);
        // Gives every media source a default info, so playback started by incoming messages finds
        // one in the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        online(state, me);
        try (Harness.Peer peer = new Harness.Peer(state.user(3).phone)) {
            // Waits until the peer's socket is bound, so its sends are accepted.
            Harness.idleUntil(() -> peer.bound);
            Activity chat = chat(g);
            // Three team messages from the peer to the group, numbered 1 to 3.
            for (int i = 1; i <= 3; i++) peer.send("{\"type\":2,\"is_team\":1,\"to\":" + g.id + ",\"msgType\":1,\"msg\":\"群快" + i + "\"}");
            // The last message stored locally means all three have arrived.
            Harness.idleUntil(() -> logged("群快3"));
            // Runs main-looper work due within the next second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // An empty task on the single-thread pool completes only after every task queued
            // before it, so background work on that pool is done.
            ThreadUtils.getSinglePool().submit(() -> { }).get();
            // Runs what those tasks posted back to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            List<String> shown = new ArrayList<>();
            for (DBV2ChatLog l : ((ChatAdapter) ((RecyclerView) chat.findViewById(R.id.recyclerView_chat)).getAdapter()).getData()) shown.add(l.getMsg());
            // The adapter holds the newest first, so three messages shown once each give 3, 2, 1.
            assertEquals(List.of("群快3", "群快2", "群快1"), shown);
        }
    }

    @Test
    public void d4d5d6MembersAddAndRemove() throws Exception {
        // me owns the group, so the remove tile is allowed; user 1 is the other member.
        State.Group g = group("D4群", me.id, 1);
        Activity chat = chat(g), detail = detail(chat);
        assertEquals(g.name, title(detail, R.id.tvGroupName));
        shown(detail, "张三");
        // Tile 2 from the end opens the add-member picker.
        tile(detail, 2);
        Activity add = Harness.next();
        row(add, "李四").performClick();
        add.findViewById(R.id.tv_right).performClick();
        // Waits for both the server to add user 2 and the picker to close.
        Harness.idleUntil(() -> member(g, 2) && add.isFinishing());
        shown(detail, "李四");
        // Adding writes a local system notice naming the new member.
        assertTrue(logged("你邀请李四加入了群聊"));

        tile(detail, 1);
        Activity remove = Harness.next();
        row(remove, "张三").performClick();
        // The confirm button counts the selected members.
        assertEquals("删除(1)", title(remove, R.id.tv_right));
        remove.findViewById(R.id.tv_right).performClick();
        // Waits for the server to drop user 1 and the picker to close.
        Harness.idleUntil(() -> !member(g, 1) && remove.isFinishing());
        assertTrue(logged("张三被你踢出群聊"));
    }

    @Test
    public void d6OnlyTheOwnerRemoves() throws Exception {
        // User 1 owns this group, so me may not remove members.
        Activity detail = detail(chat(group("D6群", 1, 1)));
        tile(detail, 1);
        toast("你不是群主");
    }

    @Test
    public void d7RenameGroup() throws Exception {
        State.Group g = group("D7群", 1, 1);
        Activity chat = chat(g), detail = detail(chat);
        detail.findViewById(R.id.layoutGroupName).performClick();
        Activity rename = Harness.next();
        EditText name = rename.findViewById(R.id.et_remark);
        // A name of one space counts as empty and is refused with a toast.
        name.setText(" ");
        rename.findViewById(R.id.tv_right).performClick();
        toast("请输入新的群名");
        name.setText("新群名" + g.id);
        rename.findViewById(R.id.tv_right).performClick();
        Harness.idleUntil(rename::isFinishing);
        synchronized (state) {
            // The server's group object is renamed in place.
            assertEquals("新群名" + g.id, g.name);
        }
        // Both the open detail screen and the chat title must show the new name.
        assertEquals(g.name, title(detail, R.id.tvGroupName));
        assertEquals(g.name, title(chat, R.id.title_text));
    }

    @Test
    public void d8d9d10GroupNotices() throws Exception {
        State.Group g = group("D8群", 1, 1);
        Activity detail = detail(chat(g));
        detail.findViewById(R.id.layoutGroupNotice).performClick();
        Activity notices = Harness.next();
        // Waits for the empty view, showing the group has no notices yet.
        Harness.idleUntil(() -> notices.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
        notices.findViewById(R.id.title_right).performClick();
        Activity add = Harness.next();
        // Saving with no text is refused with a toast.
        add.findViewById(R.id.tv_right).performClick();
        toast("请输入公告内容");
        ((EditText) add.findViewById(R.id.etContent)).setText("周五聚餐");
        add.findViewById(R.id.tv_right).performClick();
        Harness.idleUntil(add::isFinishing);
        shown(notices, "周五聚餐");
        ((View) shown(notices, "删除").getParent()).performClick();
        // The server must lose the notice before the list is checked.
        Harness.idleUntil(() -> {
            synchronized (state) {
                return g.notices.isEmpty();
            }
        });
        // Then the notice must vanish from the screen.
        Harness.idleUntil(() -> withText(notices.getWindow().getDecorView(), "周五聚餐") == null);
    }

    @Test
    public void d11d12QrCodeSaveAndShare() throws Exception {
        State.Group g = group("D11群", 1, 1);
        Activity detail = detail(chat(g));
        detail.findViewById(R.id.layoutGroupQRCode).performClick();
        Activity qr = Harness.next();
        // Reads the shown QR bitmap's pixels and decodes them with ZXing.
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // The code must hold the join link carrying the group's id.
        assertEquals("https://teamapp.example/jointeam?id=" + g.id, link);
        qr.findViewById(R.id.tvSave).performClick();
        toast("保存成功");
        // Saving caches the bitmap under the group's id.
        Harness.idleUntil(() -> ACache.get(qr).getAsBitmap(String.valueOf(g.id)) != null);
        qr.findViewById(R.id.tvShare).performClick();
        shown(qr, "微信好友").performClick();
        // The first share option fails with a toast, since that app is not installed.
        toast("您还没有安装微信");
        qr.findViewById(R.id.tvShare).performClick();
        shown(qr, "站内好友").performClick();
        // The in-app option starts the chat chooser; its intent is taken to start the chooser by
        // hand.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Waits for the group avatar to be uploaded and its URL stored.
        Harness.idleUntil(() -> SPUtils.getInstance().getString("group_avatar").startsWith("http"));
        try (Harness.Peer peer = new Harness.Peer(state.user(3).phone)) {
            recent(me, state.user(3));
            // Another group's row, whose cached avatar the chat list shows, comes last.
            State.Group other = group("D11另", 1, 3);
            Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
            red.eraseColor(Color.RED);
            ACache.get(qr).put(String.valueOf(other.id), red);
            new DBV2ChatTeam(other.id, other.name, null, 2).save();
            DBV2ChatList l = new DBV2ChatList();
            l.setUserId(me.id);
            l.setToUserId(other.id);
            l.setType(2);
            l.save();
            // Binds the socket, so the shared card reaches the peer.
            online(state, me);
            Activity choose = Robolectric.buildActivity(ChooseChatActivity.class, share).setup().get();
            // Scrolls the chooser to its end, so every row is laid out.
            toEnd(choose, R.id.recyclerView);
            row(choose, "王五").performClick();
            // The card sent to user 3 carries the join link, the group name and the uploaded
            // avatar URL.
            peer.waitFor("\"url\":\"" + link + "\"", "\"title\":\"" + g.name + "\"", SPUtils.getInstance().getString("group_avatar"));
        }
        // A second share uploads this group's avatar again, not the other group's.
        byte[] first = stored(SPUtils.getInstance().getString("group_avatar"));
        // Clearing the preference makes the wait below detect a fresh upload.
        SPUtils.getInstance().remove("group_avatar");
        qr.findViewById(R.id.tvShare).performClick();
        Harness.idleUntil(() -> SPUtils.getInstance().getString("group_avatar").startsWith("http"));
        // The second upload must match the first, not the red avatar of the other group.
        assertArrayEquals(first, stored(SPUtils.getInstance().getString("group_avatar")));
    }

    byte[] stored(String url) {
        synchronized (state) {
            // The file key is the URL's last path segment: ".../abc.png" gives "abc.png".
            return state.files.get(url.substring(url.lastIndexOf('/') + 1));
        }
    }

    @Test
    public void d13LeaveGroup() throws Exception {
        State.Group g = group("D13群", 1, 1);
        Activity chat = chat(g), detail = detail(chat);
        detail.findViewById(R.id.tvExitGroup).performClick();
        shown(detail, "确定").performClick();
        // Leaving closes both the detail and the chat screens.
        Harness.idleUntil(() -> detail.isFinishing() && chat.isFinishing());
        assertFalse(member(g, me.id));
        // The local team row and group conversation row must be deleted.
        assertNull(LitePal.where("teamId = ?", String.valueOf(g.id)).findFirst(DBV2ChatTeam.class));
        assertNull(LitePal.where("toUserId = ? and type = 2", String.valueOf(g.id)).findFirst(DBV2ChatList.class));
    }

    @Test
    public void d14JoinGroupFromInviteCard() throws Exception {
        State.Group g = group("D14群", 1, 1);
        synchronized (state) {
            // The cast picks remove(Object); remove(int) would remove by index.
            g.members.remove((Integer) me.id);
        }
        // A one-to-one conversation with user 1, where the invite card will show.
        DBV2ChatList l = new DBV2ChatList();
        l.setUserId(me.id);
        l.setToUserId(1);
        l.setType(1);
        l.save();
        DBV2ChatUser u = new DBV2ChatUser();
        u.setUserId(1);
        u.setName("张三");
        u.saveOrUpdate("userId = 1");
        DBV2ChatLog log = new DBV2ChatLog();
        log.setUserId(me.id);
        log.setToUserId(1);
        log.setType(1);
        log.setSendType(2);
        // sendType 2 with msgType 4 is the stored form of a card that the chat shows in its
        // left-hand card layout.
        log.setMsgType(4);
        log.save();
        DBV2ChatGraphic card = new DBV2ChatGraphic();
        // The card is linked to the log by the log's LitePal id, so the log must be saved first.
        card.setMsgId(log.getBaseObjId());
        card.setTitle(g.name);
        card.setUrl("https://teamapp.example/jointeam?id=" + g.id);
        card.save();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("intentData", l);
        Activity chat = Robolectric.buildActivity(ChatActivity.class, i).setup().get();
        View t = shown(chat, g.name);
        while (t.getId() != R.id.graphicLeftLayout) t = (View) t.getParent();
        t.performClick();
        Activity join = Harness.next();
        assertTrue(join instanceof ShareGroupDetailActivity);
        Harness.idleUntil(() -> g.name.equals(title(join, R.id.title_text)));
        shown(join, "张三");
        // Not yet a member, so the button offers to join.
        assertEquals("加入群聊", title(join, R.id.tvExitGroup));
        join.findViewById(R.id.tvExitGroup).performClick();
        toast("加群成功");
        assertTrue(member(g, me.id) && join.isFinishing());

        // Reopening the same screen after joining must show the joined state.
        Activity again = Robolectric.buildActivity(ShareGroupDetailActivity.class, join.getIntent()).setup().get();
        Harness.idleUntil(() -> "已加入".equals(title(again, R.id.tvExitGroup)));
        // The joined button no longer reacts to taps.
        assertFalse(again.findViewById(R.id.tvExitGroup).isClickable());
    }
}
