package com.obvolio.company.project.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obvolio.company.project.Harness;
import com.obvolio.company.project.R;
import com.obvolio.company.project.db.DBV2ChatGraphic;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatLog;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.db.DBV2ChatUser;
import com.obvolio.company.project.ui.chat.ChatActivity;
import com.obvolio.company.project.ui.chat.ChatGroupActivity;
import com.obvolio.company.project.ui.chat.ChatGroupDetailActivity;
import com.obvolio.company.project.ui.contacts.GroupListActivity;
import com.obvolio.company.project.ui.contacts.NewGroupChatActivity;
import com.obvolio.company.project.ui.share.ChooseChatActivity;
import com.obvolio.company.project.ui.share.ShareGroupDetailActivity;
import com.obvolio.stub.server.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs D1–D14: group chats, driven through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    State state;
    State.User me;

    @Before
    public void setUp() {
        state = Harness.server().state();
        me = Harness.login("13800000004");
    }

    /** A server-side group of me and the given users, named uniquely. */
    State.Group group(String name, int owner, Integer... others) {
        synchronized (state) {
            State.Group g = new State.Group();
            g.id = state.nextId();
            g.name = name + g.id;
            g.owner = owner;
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

    static View withText(View v, String text) {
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

    /** The list row that shows text. */
    static View row(Activity a, String text) {
        View v = shown(a, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static void toast(String text) {
        Harness.idleUntil(() -> ShadowToast.getLatestToast() != null && withText(ShadowToast.getLatestToast().getView(), text) != null);
    }

    static String title(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The group chat screen for g, opened as the conversation list does. */
    Activity chat(State.Group g) {
        new DBV2ChatTeam(g.id, g.name, null, g.members.size()).saveOrUpdate("teamId = ?", String.valueOf(g.id));
        DBV2ChatList l = new DBV2ChatList();
        l.setUserId(me.id);
        l.setToUserId(g.id);
        l.setType(2);
        l.save();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChatGroupActivity.class).putExtra("intentData", l);
        return Robolectric.buildActivity(ChatGroupActivity.class, i).setup().get();
    }

    Activity detail(Activity chat) throws Exception {
        chat.findViewById(R.id.ivChatMore).performClick();
        return Harness.next();
    }

    /** Taps the member-grid tile `fromEnd` places from the end (1 remove, 2 add). */
    static void tile(Activity detail, int fromEnd) {
        RecyclerView rv = detail.findViewById(R.id.recyclerGroupUsers);
        Harness.idleUntil(() -> rv.getAdapter().getItemCount() > 2 && rv.getChildCount() == rv.getAdapter().getItemCount());
        rv.getChildAt(rv.getChildCount() - fromEnd).findViewById(R.id.ivAvatar).performClick();
    }

    boolean logged(String msg) {
        return LitePal.where("msg = ?", msg).findFirst(DBV2ChatLog.class) != null;
    }

    @Test
    public void d1BrowseGroupsAndOpenOne() throws Exception {
        State.Group g = group("D1群", 1, 1);
        Activity list = Robolectric.buildActivity(GroupListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.recyclerView_group);
        Harness.idleUntil(() -> rv.getAdapter().getItemCount() > 0);
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        View r = row(list, g.name);
        assertNotNull(withText(r, "暂无消息"));
        r.performClick();
        Activity chat = Harness.next();
        assertTrue(chat instanceof ChatGroupActivity);
        Harness.idleUntil(() -> g.name.equals(title(chat, R.id.title_text)));
    }

    @Test
    public void d2CreateGroupFromFriends() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), NewGroupChatActivity.class).putExtra("type", 1);
        Activity pick = Robolectric.buildActivity(NewGroupChatActivity.class, i).setup().get();
        row(pick, "张三").performClick();
        row(pick, "李四").performClick();
        pick.findViewById(R.id.tv_right).performClick();
        Harness.idleUntil(pick::isFinishing);
        Activity chat = Harness.next();
        int gid = ((DBV2ChatList) chat.getIntent().getSerializableExtra("intentData")).getToUserId();
        synchronized (state) {
            assertEquals(java.util.Arrays.asList(me.id, 1, 2), state.group(gid).members);
        }
        assertEquals("张三、李四、", LitePal.where("teamId = ?", String.valueOf(gid)).findFirst(DBV2ChatTeam.class).getTeamName());
    }

    @Test
    public void d4d5d6MembersAddAndRemove() throws Exception {
        State.Group g = group("D4群", me.id, 1);
        Activity chat = chat(g), detail = detail(chat);
        assertEquals(g.name, title(detail, R.id.tvGroupName));
        shown(detail, "张三");
        tile(detail, 2);
        Activity add = Harness.next();
        row(add, "李四").performClick();
        add.findViewById(R.id.tv_right).performClick();
        Harness.idleUntil(() -> member(g, 2) && add.isFinishing());
        shown(detail, "李四");
        assertTrue(logged("你邀请李四加入了群聊"));

        tile(detail, 1);
        Activity remove = Harness.next();
        row(remove, "张三").performClick();
        assertEquals("删除(1)", title(remove, R.id.tv_right));
        remove.findViewById(R.id.tv_right).performClick();
        Harness.idleUntil(() -> !member(g, 1) && remove.isFinishing());
        assertTrue(logged("张三被你踢出群聊"));
    }

    @Test
    public void d6OnlyTheOwnerRemoves() throws Exception {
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
        name.setText(" ");
        rename.findViewById(R.id.tv_right).performClick();
        toast("请输入新的群名");
        name.setText("新群名" + g.id);
        rename.findViewById(R.id.tv_right).performClick();
        Harness.idleUntil(rename::isFinishing);
        synchronized (state) {
            assertEquals("新群名" + g.id, g.name);
        }
        assertEquals(g.name, title(detail, R.id.tvGroupName));
        assertEquals(g.name, title(chat, R.id.title_text));
    }

    @Test
    public void d8d9d10GroupNotices() throws Exception {
        State.Group g = group("D8群", 1, 1);
        Activity detail = detail(chat(g));
        detail.findViewById(R.id.layoutGroupNotice).performClick();
        Activity notices = Harness.next();
        Harness.idleUntil(() -> notices.findViewById(R.id.emptyLayout).getVisibility() == View.VISIBLE);
        notices.findViewById(R.id.title_right).performClick();
        Activity add = Harness.next();
        add.findViewById(R.id.tv_right).performClick();
        toast("请输入公告内容");
        ((EditText) add.findViewById(R.id.etContent)).setText("周五聚餐");
        add.findViewById(R.id.tv_right).performClick();
        Harness.idleUntil(add::isFinishing);
        shown(notices, "周五聚餐");
        ((View) shown(notices, "删除").getParent()).performClick();
        Harness.idleUntil(() -> {
            synchronized (state) {
                return g.notices.isEmpty();
            }
        });
        Harness.idleUntil(() -> withText(notices.getWindow().getDecorView(), "周五聚餐") == null);
    }

    @Test
    public void d11d12QrCodeSaveAndShare() throws Exception {
        State.Group g = group("D11群", 1, 1);
        Activity detail = detail(chat(g));
        detail.findViewById(R.id.layoutGroupQRCode).performClick();
        Activity qr = Harness.next();
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        assertEquals("https://teamapp.example/jointeam?id=" + g.id, link);
        Harness.idleUntil(() -> {
            try {
                java.lang.reflect.Field f = qr.getClass().getDeclaredField("bitmap");
                f.setAccessible(true);
                return f.get(qr) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        qr.findViewById(R.id.tvShare).performClick();
        shown(qr, "微信好友").performClick();
        toast("您还没有安装微信");
        qr.findViewById(R.id.tvShare).performClick();
        shown(qr, "站内好友").performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChooseChatActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(link, share.getStringExtra("path"));
        assertEquals(g.name, share.getStringExtra("name"));
    }

    @Test
    public void d13LeaveGroup() throws Exception {
        State.Group g = group("D13群", 1, 1);
        Activity chat = chat(g), detail = detail(chat);
        detail.findViewById(R.id.tvExitGroup).performClick();
        shown(detail, "确定").performClick();
        Harness.idleUntil(() -> detail.isFinishing() && chat.isFinishing());
        assertFalse(member(g, me.id));
        assertNull(LitePal.where("teamId = ?", String.valueOf(g.id)).findFirst(DBV2ChatTeam.class));
        assertNull(LitePal.where("toUserId = ? and type = 2", String.valueOf(g.id)).findFirst(DBV2ChatList.class));
    }

    @Test
    public void d14JoinGroupFromInviteCard() throws Exception {
        State.Group g = group("D14群", 1, 1);
        synchronized (state) {
            g.members.remove((Integer) me.id);
        }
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
        log.setMsgType(4);
        log.save();
        DBV2ChatGraphic card = new DBV2ChatGraphic();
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
        assertEquals("加入群聊", title(join, R.id.tvExitGroup));
        join.findViewById(R.id.tvExitGroup).performClick();
        toast("加群成功");
        assertTrue(member(g, me.id) && join.isFinishing());

        Activity again = Robolectric.buildActivity(ShareGroupDetailActivity.class, join.getIntent()).setup().get();
        Harness.idleUntil(() -> "已加入".equals(title(again, R.id.tvExitGroup)));
        assertFalse(again.findViewById(R.id.tvExitGroup).isClickable());
    }
}
