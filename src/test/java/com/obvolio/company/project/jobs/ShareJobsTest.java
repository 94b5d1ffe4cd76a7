/*
 * Robolectric tests for sharing: a file sent into the app with ACTION_SEND is previewed or
 * forwarded to a recent chat, a contact or a group, and a project's invite link is shared to a
 * chat. Each test logs in as the user with phone 13800000004 and uses 王五 (user 3) as recipient,
 * with delivery confirmed on a Peer client of 王五 that waits for fields of the JSON message.
 * shareIn builds the share screen, chooser stores a conversation and opens the chat chooser, and
 * send picks a row, confirms and waits on the peer. Groups and projects are added straight into
 * the stub server's State under its lock.
 */
package com.obvolio.company.project.jobs;

import static com.obvolio.company.project.jobs.GroupJobsTest.online;
import static com.obvolio.company.project.jobs.GroupJobsTest.recent;
import static com.obvolio.company.project.jobs.GroupJobsTest.row;
import static com.obvolio.company.project.jobs.GroupJobsTest.shown;
import static com.obvolio.company.project.jobs.GroupJobsTest.title;
import static com.obvolio.company.project.jobs.GroupJobsTest.toEnd;
import static com.obvolio.company.project.jobs.GroupJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.FileIOUtils;
import com.obvolio.company.project.Harness;
import com.obvolio.company.project.Harness.Peer;
import com.obvolio.company.project.R;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.ui.share.ChooseChatActivity;
import com.obvolio.company.project.ui.share.ShareActivity;
import com.obvolio.company.project.ui.work.ProjectDetailActivity;
import com.obvolio.company.project.ui.work.ProjectDocumentActivity;
import com.obvolio.stub.server.State;
import com.obvolio.stub.server.WorkState;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs G1–G6: a file shared in from another app, forwarded to a chat, a contact or a group; a project invite. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest {
    /**
     * Server state, the logged-in user and 王五, set afresh before each test.
     */
    State state;
    State.User me, wang;
    File file;

    @Before
    public void setUp() throws Exception {
        GroupJobsTest.freshEventBus();
        state = Harness.server().state();
        me = Harness.login("13800000004");
        wang = state.user(3);
        // Named with a fresh server id, so each test gets a file of its own.
        file = new File(Environment.getExternalStorageDirectory(), "g" + state.nextId() + ".txt");
        FileIOUtils.writeFileFromString(file, "shared");
    }

    /** ShareActivity as the system share sheet opens it for file. */
    Activity shareIn(File f) {
        // The send action, type and stream extra as a share sheet delivers them, with the class
        // set explicitly.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f))
                .setClass(RuntimeEnvironment.getApplication(), ShareActivity.class);
        return Robolectric.buildActivity(ShareActivity.class, send).setup().get();
    }

    /** A stored one-to-one conversation with 王五, and the chooser opened from a shared file. */
    Activity chooser() throws Exception {
        recent(me, wang);
        online(state, me);
        shareIn(file).findViewById(R.id.tvChat).performClick();
        return Harness.next();
    }

    /** Picks the row showing name in screen a, confirms, and waits until 王五's client has the file. */
    void send(Activity a, String name, Peer peer) {
        row(a, name).performClick();
        shown(a, "发送").performClick();
        // Delivery is confirmed when 王五's client sees the fragment naming the file.
        peer.waitFor("\"fileName\":\"" + file.getName() + "\"");
    }

    @Test
    public void g1g2ReceiveAndPreviewFile() throws Exception {
        Activity share = shareIn(file);
        // The share screen shows the file's name, and preview starts the document screen.
        assertEquals(file.getName(), title(share, R.id.tvName));
        share.findViewById(R.id.tvPreview).performClick();
        assertEquals(ProjectDocumentActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        // A file with an unknown extension can't be previewed and only gets a toast.
        File odd = new File(file.getParent(), file.getName() + ".xyz");
        FileIOUtils.writeFileFromString(odd, "odd");
        shareIn(odd).findViewById(R.id.tvPreview).performClick();
        toast("无法打开此类型的文件");

        // A file in the app's private files directory is refused: neither chat nor preview starts
        // anything.
        File own = new File(RuntimeEnvironment.getApplication().getFilesDir(), file.getName());
        FileIOUtils.writeFileFromString(own, "private");
        Activity refused = shareIn(own);
        refused.findViewById(R.id.tvChat).performClick();
        refused.findViewById(R.id.tvPreview).performClick();
        assertNull(shadowOf(refused).getNextStartedActivity());
    }

    @Test
    public void g3ForwardFileToRecentChat() throws Exception {
        try (Peer peer = new Peer(wang.phone)) {
            Activity choose = chooser();
            toEnd(choose, R.id.recyclerView);
            send(choose, wang.name, peer);
            // The chooser reports 分享成功 once the file is sent.
            toast("分享成功");
        }
    }

    @Test
    public void g4ForwardFileToContact() throws Exception {
        try (Peer peer = new Peer(wang.phone)) {
            // The chooser's contacts entry opens a contact list, and picking 王五 there sends the
            // file the same way.
            chooser().findViewById(R.id.tvTXL).performClick();
            send(Harness.next(), wang.name, peer);
            toast("分享成功");
        }
    }

    @Test
    public void g5ForwardFileToGroup() throws Exception {
        State.Group g;
        synchronized (state) {
            g = new State.Group();
            // the group's id is 王五's too: it gets a conversation row of its own
            g.id = wang.id;
            g.name = "G5群" + g.id;
            g.owner = me.id;
            g.members.add(me.id);
            g.members.add(wang.id);
            state.groups.add(g);
        }
        try (Peer peer = new Peer(wang.phone)) {
            chooser().findViewById(R.id.tvGroupChat).performClick();
            Activity groups = Harness.next();
            toEnd(groups, R.id.recyclerView_group);
            send(groups, g.name, peer);
            // Besides the file name, 王五's client must see the group's id as teamID; the chooser
            // then closes, and a type-2 conversation row for this user and the group is stored
            // locally.
            peer.waitFor("\"teamID\":" + g.id);
            Harness.idleUntil(groups::isFinishing);
            Harness.idleUntil(() -> LitePal.where("userId = ? and toUserId = ? and type = 2", "" + me.id, "" + g.id).findFirst(DBV2ChatList.class) != null);
        }
    }

    /** A chat whose user is not stored, bound into a row scrolled into view, shows no other chat's name. */
    @Test
    public void g3ChatWithNoStoredUserShowsNoName() throws Exception {
        // Fifteen conversations with 王五 make reaching the last row take scrolling; the extra row's
        // toUserId is a fresh id with no user behind it.
        for (int i = 0; i < 15; i++) recent(me, wang);
        DBV2ChatList none = new DBV2ChatList();
        none.setUserId(me.id);
        none.setToUserId(state.nextId());
        none.setType(1);
        none.save();
        shareIn(file).findViewById(R.id.tvChat).performClick();
        RecyclerView rv = Harness.next().findViewById(R.id.recyclerView);
        Harness.idleUntil(() -> rv.getChildCount() > 0);
        while (rv.canScrollVertically(1)) rv.scrollBy(0, 50);
        TextView name = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.tv_contacts_username);
        // The unknown user's row must show an empty name.
        assertEquals("", name.getText().toString());
    }

    @Test
    public void g6ShareProjectInvite() throws Exception {
        // A project managed by this user, who is its only member, added straight into the server
        // state.
        WorkState.Project p = new WorkState.Project();
        synchronized (state) {
            p.id = state.nextId();
            p.name = "G6项目" + p.id;
            p.pm = me.id;
            p.members.add(me.id);
            state.work.projects.add(p);
        }
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ProjectDetailActivity.class).putExtra("project_id", p.id);
        Activity detail = Robolectric.buildActivity(ProjectDetailActivity.class, i).setup().get();
        // The share button is tapped again on each poll until the panel with 站内好友 appears.
        Harness.idleUntil(() -> {
            detail.findViewById(R.id.iv_share).performClick();
            return GroupJobsTest.withText(detail.getWindow().getDecorView(), "站内好友") != null;
        });
        shown(detail, "微信好友").performClick();
        // Without WeChat installed, the WeChat option only toasts.
        toast("您还没有安装微信");
        detail.findViewById(R.id.iv_share).performClick();
        shown(detail, "站内好友").performClick();
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The in-app option starts a screen whose path extra is the invite link, holding the
        // project id and the sharing user's id.
        String link = "https://share.example/profx?id=" + p.id + "&user_id=" + me.id;
        assertEquals(link, in.getStringExtra("path"));

        try (Peer peer = new Peer(wang.phone)) {
            // chooser() stores the conversation with 王五 and sets this user online; the chooser it
            // opens is not used, and a ChooseChatActivity is built from the invite intent instead.
            chooser();
            Activity choose = Robolectric.buildActivity(ChooseChatActivity.class, in).setup().get();
            toEnd(choose, R.id.recyclerView);
            row(choose, wang.name).performClick();
            // 王五's client must receive the link as url and the project name as title.
            peer.waitFor("\"url\":\"" + link + "\"", "\"title\":\"" + p.name + "\"");
        }
    }
}
