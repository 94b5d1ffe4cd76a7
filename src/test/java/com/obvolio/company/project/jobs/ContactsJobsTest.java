/*
 * Drives the friends features end to end under Robolectric. Each test adds fresh users to the
 * shared server State, logs in through Harness, clicks through the app's screens and asserts on
 * what is shown and on the server's records. The helpers find a view by its exact text, wait with
 * Harness.idleUntil until it appears, and climb from it to its RecyclerView row to click it. Every
 * read or write of the shared State holds that State's monitor.
 */
package com.obvolio.company.project.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.company.project.Harness;
import com.obvolio.company.project.R;
import com.obvolio.company.project.ui.contacts.ContactsDetailActivity_V2;
import com.obvolio.company.project.view.ListingView;
import com.obvolio.stub.server.State;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Jobs F1–F6: friends, driven through the app's screens against the stand-in server, each with users of its own. */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    /**
     * One State shared by every test in the class; the tests stay apart by using users created for
     * them alone, not by resetting it.
     */
    static final State state = Harness.server().state();
    /**
     * Running count of phones handed out, so that two users whose ids match still get different
     * phone numbers.
     */
    static int phones;

    /** A new staff member (no friends) with a phone of its own. */
    static State.User user(String name) {
        // Holding the State's monitor keeps the size read and the add together, so the new id is
        // not taken by another writer in between.
        synchronized (state) {
            State.User u = new State.User();
            // Ids follow list position: with four users already stored, the new user gets id 5.
            u.id = state.users.size() + 1;
            u.name = name;
            // Seven fixed digits, the counter padded to four digits, then the id: the first call
            // for id 5 gives "139000000015".
            u.phone = "1390000" + String.format("%04d", ++phones) + u.id;
            u.password = "123456";
            u.number = "J" + u.id;
            state.users.add(u);
            return u;
        }
    }

    /**
     * The source code is stored with the friendship; the detail screen shows it as the source
     * label (1 in F1 and F6, 4 in F5).
     */
    static void befriend(State.User a, State.User b, int source) {
        synchronized (state) {
            state.befriend(a.id, b.id, source);
        }
    }

    /**
     * Asks the server whether b is in a's friend list; F5 asks in both directions because each
     * side is stored separately.
     */
    static boolean friends(State.User a, State.User b) {
        synchronized (state) {
            return state.isFriend(a.id, b.id);
        }
    }

    /** The app started logged in as u, on the bottom tab tab. */
    static Activity main(State.User u, int tab) throws Exception {
        // Login must come before launch so the main screen opens signed in as u.
        Harness.login(u.phone);
        Harness.launch();
        // Harness.next() yields the activity started by the launch.
        Activity main = Harness.next();
        main.findViewById(tab).performClick();
        // Runs the tab switch's pending main-looper work so the tab content exists when the caller
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Depth-first, in child order, so the list matches what is drawn top to bottom; hidden
     * TextViews are skipped.
     */
    static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        texts(v, out);
        return out;
    }

    /** The shown TextView showing text, the latest added first (popups and pickers lie on top). */
    static View withText(View v, String text) {
        // Children are checked from last to first, so a later-added overlay holding the same text
        // wins over the screen beneath it.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View f = withText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    static View shown(Activity a, String text) {
        View[] found = new View[1];
        // Writes the match into the array from inside the lambda, since a lambda cannot assign a
        // local; the wait ends once a shown view has the text.
        Harness.idleUntil(() -> (found[0] = withText(a.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    /** The list row that shows text. */
    static View row(Activity a, String text) {
        // Climbs parent by parent until the direct child of a RecyclerView, which is the clickable
        // item.
        View v = shown(a, text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** utilcode shows its toasts in a view of its own. */
    static void toast(String text) {
        // Matches only the latest toast, so an earlier toast with other text does not satisfy the
        // wait.
        Harness.idleUntil(() -> ShadowToast.getLatestToast() != null
                && text.contentEquals(((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText()));
    }

    static String right(ListingView v) {
        // Child 1 of a ListingView is read as its right-hand value, such as the friend source
        // label.
        return ((TextView) v.getChildAt(1)).getText().toString();
    }

    static Activity detail(State.User of) {
        // Opens the profile straight from an Intent with the "uid" extra, skipping the contacts
        // list; the caller must already have logged in.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ContactsDetailActivity_V2.class).putExtra("uid", of.id);
        Activity a = Robolectric.buildActivity(ContactsDetailActivity_V2.class, i).setup().get();
        // Waits for the name to appear, which shows the profile data has loaded.
        shown(a, of.name);
        return a;
    }

    @Test
    public void f1f2IndexedFriendsOpenAProfile() throws Exception {
        // Friends are added in the order liu then chen, so the list's order cannot come from
        // insertion order.
        State.User me = user("F1我"), chen = user("陈一"), liu = user("刘二");
        befriend(me, liu, 1);
        befriend(me, chen, 1);
        Activity main = main(me, R.id.menu_contacts);
        shown(main, "陈一");
        List<String> list = texts(main.findViewById(R.id.indexableLayout));
        // The item right before the name must be its index header "C"; the whole list goes into
        // the message so a failure shows what was drawn.
        assertEquals(list.toString(), "C", list.get(list.indexOf("陈一") - 1));
        // The group-chat entry comes before the letter sections, and the C section before the L
        // section.
        assertTrue(list.toString(), list.indexOf("群聊") < list.indexOf("C") && list.indexOf("陈一") < list.indexOf("L"));

        row(main, "陈一").performClick();
        Activity detail = Harness.next();
        assertTrue(detail instanceof ContactsDetailActivity_V2);
        shown(detail, "陈一");
        // Source 1 from befriend is shown with this label.
        assertEquals("公司好友", right(detail.findViewById(R.id.listingSource)));
        assertTrue(detail.findViewById(R.id.btnChat).isShown());
        // For an existing friend the chat button shows and the delete button does not.
        assertFalse(detail.findViewById(R.id.btnDelete).isShown());
    }

    @Test
    public void f3SearchAndAskToBeFriends() throws Exception {
        State.User me = user("F3我"), other = user("F3他");
        Activity main = main(me, R.id.menu_contacts);
        main.findViewById(R.id.tvSearchContacts).performClick();
        Activity search = Harness.next();
        ((EditText) search.findViewById(R.id.etContent)).setText(other.phone);
        search.findViewById(R.id.tvSearch).performClick();
        row(search, other.name).performClick();
        Activity detail = Harness.next();
        shown(detail, other.name);
        // A profile reached from search shows this source label.
        assertEquals("搜索", right(detail.findViewById(R.id.listingSource)));
        detail.findViewById(R.id.btnAdd).performClick();
        toast("请求发送成功，等待对方验证");
        // The detail screen closes itself once the request is sent.
        assertTrue(detail.isFinishing());
        synchronized (state) {
            // The server must hold a request from me to other with state 1.
            assertTrue(state.friendReqs.stream().anyMatch(f -> f.from == me.id && f.to == other.id && f.state == 1));
        }
    }

    @Test
    public void f4AcceptARequestBothSeeTheFriend() throws Exception {
        State.User me = user("F4我"), asker = user("F4他");
        // Plants a pending request from asker to me with source 4, as if asker had sent one.
        synchronized (state) {
            State.FriendReq f = new State.FriendReq();
            f.id = state.nextId();
            f.from = asker.id;
            f.to = me.id;
            f.source = 4;
            state.friendReqs.add(f);
        }
        Activity main = main(me, R.id.menu_contacts);
        main.findViewById(R.id.iv_add_new_friend).performClick();
        Activity requests = Harness.next();
        View row = row(requests, asker.name);
        // The accept button sits inside the asker's row; after the server replies the row's button
        // turns to "查看".
        withText(row, "同意").performClick();
        Harness.idleUntil(() -> withText(row(requests, asker.name), "查看") != null);
        // Accepting must make the friendship on the server before the profile is opened.
        assertTrue(friends(me, asker));
        row(requests, asker.name).performClick();
        Activity profile = Harness.next();
        // Waits for the source label to fill in, since the profile loads it asynchronously.
        Harness.idleUntil(() -> !right(profile.findViewById(R.id.listingSource)).isEmpty());
        assertEquals("搜索添加", right(profile.findViewById(R.id.listingSource)));

        // A second launch as asker: the friendship must show from the other side too.
        shown(main(asker, R.id.menu_contacts), me.name);
    }

    @Test
    public void f5DeleteAFriend() throws Exception {
        State.User me = user("F5我"), other = user("F5他");
        befriend(me, other, 4);
        // Logs in without launching the main screen, since detail() opens the profile directly.
        Harness.login(me.phone);
        Activity detail = detail(other);
        detail.findViewById(R.id.btnDelete).performClick();
        shown(detail, "是否删除好友？");
        // Confirms the delete dialog.
        detail.findViewById(R.id.tvSubmit).performClick();
        Harness.idleUntil(detail::isFinishing);
        assertFalse(friends(me, other));
        // Both directions must be gone on the server.
        assertFalse(friends(other, me));
    }

    @Test
    public void f6SetARemark() throws Exception {
        State.User me = user("F6我"), other = user("F6他");
        befriend(me, other, 1);
        Harness.login(me.phone);
        Activity detail = detail(other);
        detail.findViewById(R.id.tvRemark).performClick();
        Activity remark = Harness.next();
        // Saving with an empty remark must be refused with a toast and leave the screen open.
        remark.findViewById(R.id.tv_right).performClick();
        toast("请输入备注");
        ((EditText) remark.findViewById(R.id.et_remark)).setText("老同学");
        remark.findViewById(R.id.tv_right).performClick();
        // A non-empty remark closes the remark screen at once.
        assertTrue(remark.isFinishing());
        shown(detail, "老同学");
        synchronized (state) {
            // The remark is stored on me's entry for other in the server's friend map.
            assertEquals("老同学", state.friends.get(me.id).get(other.id).bz);
        }
    }
}
