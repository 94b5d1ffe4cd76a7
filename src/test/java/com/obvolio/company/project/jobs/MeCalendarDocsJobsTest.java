/*
 * Drives the profile, calendar and document screens end to end under Robolectric, checking both
 * what the views show and what the shared server-side state records. Each test makes its own user
 * with helpers from ContactsJobsTest, logs in through Harness, clicks views, and waits with
 * Harness.idleUntil for asynchronous replies before asserting. Every read or write of the shared
 * state object sits inside synchronized(state), so these checks are serialized with any other code
 * that locks the same object. The static helpers here (text, confirm, info, result, doc) can be
 * reused by other test classes.
 */
package com.obvolio.company.project.jobs;

import static com.obvolio.company.project.jobs.ContactsJobsTest.main;
import static com.obvolio.company.project.jobs.ContactsJobsTest.row;
import static com.obvolio.company.project.jobs.ContactsJobsTest.shown;
import static com.obvolio.company.project.jobs.ContactsJobsTest.state;
import static com.obvolio.company.project.jobs.ContactsJobsTest.toast;
import static com.obvolio.company.project.jobs.ContactsJobsTest.user;
import static com.obvolio.company.project.jobs.ContactsJobsTest.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.entity.LocalMedia;
import com.necer.calendar.WeekCalendar;
import com.obvolio.company.project.Harness;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.DocsAdapter;
import com.obvolio.company.project.bean.DocsBean;
import com.obvolio.company.project.ui.docs.DocsReleaseActivity;
import com.obvolio.company.project.ui.login.LoginActivity;
import com.obvolio.company.project.ui.work.UserInfoActivity;
import com.obvolio.stub.server.State;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Jobs Q1–Q5 (my profile), R1–R2 (calendar), S1–S4 (docs) through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MeCalendarDocsJobsTest {

    /**
     * Throws ClassCastException if the id names a view that is not a TextView, and
     * NullPointerException if the id is not in the activity's layout.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps 确定 on the picker once it shows. */
    static void confirm(Activity a) {
        // The cancel label is looked up first so that the confirm tap only happens once the picker
        // is on screen.
        shown(a, "取消");
        shown(a, "确定").performClick();
    }

    /** My profile screen, logged in as a new user. */
    static ActivityController<UserInfoActivity> info(State.User me) {
        // Logs in before the activity is built, so the profile screen starts with a session.
        Harness.login(me.phone);
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class).setup();
        // The ID field showing the user's number means the profile reply has arrived. The
        // controller is returned rather than the activity so callers can replay lifecycle steps
        // later, as q4 does.
        Harness.idleUntil(() -> text(c.get(), R.id.tvID).equals(me.number));
        return c;
    }

    @Test
    public void q1ViewMyProfile() throws Exception {
        State.User me = user("Q1李小龙");
        // A sex value of 2 is expected to appear as 女 on the profile screen; q3 checks the same
        // coding in the other direction.
        me.sex = 2;
        Activity main = main(me, R.id.menu_work);
        main.findViewById(R.id.fl_avatar).performClick();
        Activity info = Harness.next();
        Harness.idleUntil(() -> text(info, R.id.tvID).equals(me.number));
        // The avatar label is expected to read 小龙 for the name built from Q1李小龙, while tv_name
        // shows the user's full name.
        assertEquals("小龙", text(info, R.id.tv_avatar_name));
        assertEquals(me.name, text(info, R.id.tv_name));
        assertEquals("女", text(info, R.id.tv_sex));
    }

    LocalMedia cropped(boolean cut) throws Exception {
        // A nanoTime suffix gives each call its own file, so the two calls in q2 never overwrite
        // each other.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "q2_" + System.nanoTime() + ".png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }
        LocalMedia m = new LocalMedia();
        m.setPath(f.getPath());
        // With cut false, the cut path stays null; q2 expects the upload to fail in that case.
        m.setCut(cut);
        m.setCutPath(cut ? f.getPath() : null);
        return m;
    }

    static Intent result(LocalMedia m) {
        // Wraps one item in a mutable list in the result format PictureSelector produces, so the
        // screen parses it as a real picker reply.
        return PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(m)));
    }

    @Test
    public void q2ChangeMyAvatar() throws Exception {
        State.User me = user("Q2我");
        UserInfoActivity info = info(me).get();
        info.findViewById(R.id.fl_avatar).performClick();
        shown(info, "从相册选择").performClick();
        // Choosing the gallery option must start the picker for a result. resolveActivity being
        // non-null shows that the picker activity is declared for the app.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), pick.getComponent().getClassName());
        assertNotNull(info.getPackageManager().resolveActivity(pick, 0));
        // An uncropped pick gives the upload-failure toast and nothing is stored.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, result(cropped(false)));
        toast("头像上传失败");

        LocalMedia m = cropped(true);
        // The second result reuses the same request intent, so it is delivered to the same
        // onActivityResult path.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, result(m));
        String name = new File(m.getCutPath()).getName();
        // The upload is done when the saved avatar URL ends with "/" plus the cropped file's name.
        Harness.idleUntil(() -> SPUtils.getInstance().getString("avatar").endsWith("/" + name));
        synchronized (state) {
            // The saved preference must match the avatar recorded for the user, and the uploaded
            // file must be stored under the same name.
            assertEquals(SPUtils.getInstance().getString("avatar"), me.avatar);
            assertTrue(state.files.containsKey(name));
        }
        assertEquals(View.VISIBLE, info.findViewById(R.id.iv_avatar).getVisibility());

        // A fresh launch checks that the work tab shows the avatar image and hides the name text
        // once an avatar exists.
        Harness.launch();
        Activity main = Harness.next();
        main.findViewById(R.id.menu_work).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_work_avatar).getVisibility());
        assertFalse(main.findViewById(R.id.tv_name).isShown());
    }

    @Test
    public void q3ChangeMyGender() {
        State.User me = user("Q3我");
        Activity info = info(me).get();
        info.findViewById(R.id.rl_sex).performClick();
        shown(info, "女").performClick();
        // Selecting 女 must update both the label and the stored sex value, which becomes 2.
        Harness.idleUntil(() -> text(info, R.id.tv_sex).equals("女"));
        synchronized (state) {
            assertEquals(2, me.sex);
        }
    }

    @Test
    public void q4ChangeMyName() throws Exception {
        State.User me = user("Q4我");
        ActivityController<UserInfoActivity> c = info(me);
        c.get().findViewById(R.id.rl_name).performClick();
        Activity change = Harness.next();
        change.findViewById(R.id.tv_right).performClick();
        // Saving with an empty field gives the name-required toast and keeps the screen open.
        toast("请输入姓名");
        ((EditText) change.findViewById(R.id.et_name)).setText(" 钱九 ");
        change.findViewById(R.id.tv_right).performClick();
        // The edit screen finishing marks a completed save. The value entered with surrounding
        // spaces must be stored trimmed.
        Harness.idleUntil(change::isFinishing);
        synchronized (state) {
            assertEquals("钱九", me.name);
        }
        // Driving the controller back to resumed makes the profile screen reload, so the new name
        // is read from the server again.
        c.pause().stop().restart().start().resume();
        assertEquals("钱九", text(c.get(), R.id.tv_name));
    }

    @Test
    public void q5LogOut() throws Exception {
        Activity info = info(user("Q5我")).get();
        info.findViewById(R.id.tvLogout).performClick();
        shown(info, "确定退出登录？");
        info.findViewById(R.id.tvSubmit).performClick();
        // The screen is already finishing right after the dialog's confirm tap, with no idle
        // needed, and the login flag is cleared.
        assertTrue(info.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("isLogin"));
        assertTrue(Harness.next() instanceof LoginActivity);
    }

    @Test
    public void r1WeekCalendarAndPickAColleague() throws Exception {
        Activity main = main(user("R1我"), R.id.menu_calender);
        // The header first shows the current month in yyyy.MM form.
        Harness.idleUntil(() -> text(main, R.id.tv_year_month).equals(new SimpleDateFormat("yyyy.MM").format(new Date())));
        // Jumping the week calendar to another date must switch the header to that date's year and
        // month.
        main.<WeekCalendar>findViewById(R.id.weekCalendar).jumpDate("2026-03-05");
        assertEquals("2026.03", text(main, R.id.tv_year_month));
        State.Dept empty = new State.Dept();
        int last;
        synchronized (state) {
            empty.id = state.nextId();
            empty.name = "R1部" + empty.id;
            state.depts.add(empty);
            // The department is appended to the end of the list, so last is its zero-based index
            // among top-level departments; for example, three roots give index 2.
            last = (int) state.depts.stream().filter(d -> d.pid == 0).count() - 1;
        }
        main.findViewById(R.id.tv_choose_user).performClick();
        Activity choose = Harness.next();
        choose.findViewById(R.id.tv_right).performClick();
        // Confirming with no colleague chosen leaves the chooser open.
        assertFalse(choose.isFinishing());
        shown(choose, "李四");
        SmartRefreshLayout layout = choose.findViewById(R.id.mSmartRefreshLayout);
        // A load more moves the list past page 1. The wait for state None lets the page arrive
        // before the filter changes.
        assertTrue(layout.autoLoadMore());
        Harness.idleUntil(() -> layout.getState() == RefreshState.None);
        // a department with no positions stops the path at itself
        choose.findViewById(R.id.tv_choose_user).performClick();
        // Picks the entry at index last, which is the newly added department. It has no positions,
        // so the chosen path ends at that department.
        WorkJobsTest.pick(choose, last);
        assertEquals(empty.name, text(choose, R.id.tv_choose_user));
        // a department picked after a load more lists from page 1
        choose.findViewById(R.id.tv_choose_user).performClick();
        // Confirming the picker's default selection sets the filter to 总经理.
        confirm(choose);
        assertEquals("总经理", text(choose, R.id.tv_choose_user));
        // A row from the earlier unfiltered list disappearing shows the list was reloaded from
        // page 1 under the new filter.
        Harness.idleUntil(() -> withText(choose.getWindow().getDecorView(), "李四") == null);
        row(choose, "张三").performClick();
        choose.findViewById(R.id.tv_right).performClick();
        // With a colleague selected, confirming closes the chooser and passes the name back to the
        // calendar tab.
        assertTrue(choose.isFinishing());
        assertEquals("张三", text(main, R.id.tv_choose_user));
    }

    @Test
    public void r2AddADayTaskForAWorker() throws Exception {
        Activity main = main(user("R2我"), R.id.menu_calender);
        main.findViewById(R.id.iv_add_task).performClick();
        Activity add = Harness.next();
        // A nanoTime suffix makes the theme unique, so the state check below cannot match a task
        // from another run.
        String theme = "R2任务" + System.nanoTime();
        ((EditText) add.findViewById(R.id.et_add_theme)).setText(theme);
        add.findViewById(R.id.startLayout).performClick();
        // Start and end keep the picker defaults; only the worker is required, as the next toast
        // shows.
        confirm(add);
        add.findViewById(R.id.endLayout).performClick();
        confirm(add);
        add.findViewById(R.id.tv_right).performClick();
        toast("请选择工作者");
        add.findViewById(R.id.tvUser).performClick();
        confirm(add);
        assertEquals("张三", text(add, R.id.tvUser));
        add.findViewById(R.id.tv_right).performClick();
        Harness.idleUntil(add::isFinishing);
        synchronized (state) {
            // The task must be stored for worker uid 1 with the entered theme as its content.
            assertTrue(state.work.works.stream().anyMatch(w -> w.uid == 1 && theme.equals(w.content)));
        }
    }

    static State.Doc doc(State.User by) {
        State.Doc d = new State.Doc();
        synchronized (state) {
            d.id = state.nextId();
            // Uses the first document type, so it needs at least one type to exist in the state.
            d.categoryId = state.docTypes.get(0).id;
            d.authorId = by.id;
            d.title = "S1文档" + d.id;
            d.content = "<p>正文 见 https://docs.example/a</p>";
            d.atime = State.now();
            // Inserting at index 0 puts the document first, which is where the newest-first list
            // shows it.
            state.docs.add(0, d);
        }
        return d;
    }

    @Test
    public void s1s2BrowseAndReadADocument() throws Exception {
        State.User me = user("S1我");
        State.Doc d = doc(me);
        Activity main = main(me, R.id.menu_docs);
        row(main, d.title).performClick();
        Activity detail = Harness.next();
        assertEquals(d.title, text(detail, R.id.tv_docs_title));
        // The time line joins the author's name and the document time with a 丨 separator.
        assertEquals(me.name + "丨" + d.atime, text(detail, R.id.tv_docs_time));
        // The WebView must receive the stored HTML as-is through loadDataWithBaseURL.
        assertEquals(d.content, shadowOf(detail.<WebView>findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
    }

    /** Pages of 20 load one after another to the end; a refresh then starts again at page 1. */
    @Test
    public void s1DocsPageToTheEndThenRefresh() throws Exception {
        State.User me = user("S1页");
        // Twenty-one documents are added, each at the front, so newest heads the list and oldest
        // falls outside the first page of 20.
        State.Doc oldest = doc(me), newest = oldest;
        for (int i = 0; i < 20; i++) newest = doc(me);
        Activity main = main(me, R.id.menu_docs);
        row(main, newest.title);
        SmartRefreshLayout layout = main.findViewById(R.id.mSmartRefreshLayout);
        List<DocsBean> shown = ((DocsAdapter) main.<RecyclerView>findViewById(R.id.recyclerView_docs).getAdapter()).getData();
        assertEquals(20, shown.size());
        // a load more that fails (the server cannot list a document whose author is gone) asks for the same page next time
        State.Doc broken = doc(me);
        synchronized (state) {
            // An author id of 0 matches no user, which is the failing case described in the
            // comment above.
            broken.authorId = 0;
        }
        assertTrue(layout.autoLoadMore());
        Harness.idleUntil(() -> layout.getState() == RefreshState.None);
        synchronized (state) {
            // Once the broken document is removed, the next load more must ask again for the page
            // that failed and reach the oldest document.
            state.docs.remove(broken);
        }
        assertTrue(layout.autoLoadMore());
        Harness.idleUntil(() -> shown.stream().anyMatch(b -> b.getTitle().equals(oldest.title)));
        while (layout.autoLoadMore()) Harness.idleUntil(() -> layout.getState() == RefreshState.None);
        assertTrue(layout.autoRefresh());
        Harness.idleUntil(() -> layout.getState() == RefreshState.None);
        // After a refresh, only page 1 is shown again, and loading more is possible once more.
        assertEquals(20, shown.size());
        assertTrue(layout.autoLoadMore());
    }

    @Test
    public void s3PublishADocument() throws Exception {
        Activity main = main(user("S3我"), R.id.menu_docs);
        main.findViewById(R.id.iv_add).performClick();
        Activity add = Harness.next();
        String title = "S3文档" + System.nanoTime();
        ((EditText) add.findViewById(R.id.et_docs_name)).setText(title);
        ((EditText) add.findViewById(R.id.et_docs_link)).setText("https://docs.example/s3");
        add.findViewById(R.id.tvAdd).performClick();
        // Publishing without a type gives the type-required toast and keeps the screen open.
        toast("请选择文档类型");
        add.findViewById(R.id.class_layout).performClick();
        row(add, "技术文档").performClick();
        assertEquals("技术文档", text(add, R.id.tvType));
        add.findViewById(R.id.tvAdd).performClick();
        Harness.idleUntil(add::isFinishing);
        synchronized (state) {
            // A published document is expected at the head of the list, with the chosen type's id
            // as its category.
            State.Doc d = state.docs.get(0);
            assertEquals(title, d.title);
            assertEquals("技术文档", state.docTypes.stream().filter(t -> t.id == d.categoryId).findFirst().get().name);
        }
    }

    @Test
    public void s4AddADocumentCategory() throws Exception {
        Harness.login(user("S4我").phone);
        // The release screen is opened directly after login, without going through the docs tab.
        Activity add = Robolectric.buildActivity(DocsReleaseActivity.class).setup().get();
        add.findViewById(R.id.class_layout).performClick();
        row(add, "新增分类").performClick();
        shown(add, "保存").performClick();
        // Saving an empty category name gives the name-required toast.
        toast("请输入分类名称");
        String name = "S4分类" + System.nanoTime();
        ((EditText) add.findViewById(R.id.et_class)).setText(name);
        add.findViewById(R.id.btnSave).performClick();
        // The input view leaving the activity's views marks a completed save.
        Harness.idleUntil(() -> add.findViewById(R.id.et_class) == null);
        add.findViewById(R.id.class_layout).performClick();
        // Reopening the type list must show the new category.
        shown(add, name);
    }
}
