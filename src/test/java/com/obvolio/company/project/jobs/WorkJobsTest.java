/*
 * Runs the staff, payroll, reward, statistics, notice and work-log screens of the work tab. It
 * reuses the helpers and shared State of ContactsJobsTest and the result/text helpers of
 * MeCalendarDocsJobsTest. Tests seed WorkState directly under the State lock, then open a
 * work-bench tile through tile, which waits in loaded until no loading popup is left. Pickers are
 * driven with pick, using wheel indexes that path and emptyDept work out from the order of State's
 * lists. The staff fixture and the reference time now are static, so they are set once when the
 * class is first used and shared by every test.
 */
package com.obvolio.company.project.jobs;

import static com.obvolio.company.project.jobs.ContactsJobsTest.main;
import static com.obvolio.company.project.jobs.ContactsJobsTest.row;
import static com.obvolio.company.project.jobs.ContactsJobsTest.shown;
import static com.obvolio.company.project.jobs.ContactsJobsTest.state;
import static com.obvolio.company.project.jobs.ContactsJobsTest.toast;
import static com.obvolio.company.project.jobs.ContactsJobsTest.user;
import static com.obvolio.company.project.jobs.ContactsJobsTest.withText;
import static com.obvolio.company.project.jobs.MeCalendarDocsJobsTest.result;
import static com.obvolio.company.project.jobs.MeCalendarDocsJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.contrarywind.view.WheelView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.config.PictureConfig;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvolio.company.project.Harness;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.MoneyFlowingWaterAdapter;
import com.obvolio.company.project.bean.FlowingWaterBean;
import com.obvolio.company.project.ui.work.ClockInActivity;
import com.obvolio.company.project.ui.work.PayrollEditActivity;
import com.obvolio.company.project.ui.work.ResumeActivity;
import com.obvolio.company.project.ui.work.SalaryListActivity;
import com.obvolio.company.project.ui.work.StaffManageDetailActivity;
import com.obvolio.stub.server.State;
import com.obvolio.stub.server.WorkState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

/** Jobs K1–K4, L1–L7, M1–M2, N1–N3, O1, P1–P5 through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class WorkJobsTest {
    /**
     * Shortcut to the work part of the shared State; the tests change it only inside synchronized
     * (state), apart from a few plain reads of fields they set themselves.
     */
    static final WorkState work = state.work;
    /**
     * Captured once, so month and payroll always count back from the same instant within a run.
     */
    static final Calendar now = Calendar.getInstance();
    /** A staff member of our own: 会计, base salary 10000, password 123456. */
    static final State.User staff = hire();

    /**
     * Creates the user through ContactsJobsTest.user and copies the department and position of the
     * 13800000004 user, so the staff member appears under that position in the pickers. The salary
     * is stored as a string.
     */
    static State.User hire() {
        State.User u = user("J16钱");
        synchronized (state) {
            u.salary = "10000";
            State.User acc = state.userByPhone("13800000004");
            u.deptId = acc.deptId;
            u.posId = acc.posId;
            return u;
        }
    }

    /**
     * Calendar months are zero-based, hence the +1. For example, with now in March, month(1) is
     * the same year with "-02" and month(13) is the previous year with "-02".
     */
    static String month(int back) {
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.MONTH, -back);
        return String.format("%d-%02d", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    /**
     * Appends a wage for staff with a fresh id. The caller picks the month and type, and tests
     * check later changes to type.
     */
    static WorkState.Wage wage(String month, int type) {
        synchronized (state) {
            WorkState.Wage x = new WorkState.Wage();
            x.id = state.nextId();
            x.uid = staff.id;
            x.month = month;
            x.type = type;
            work.wages.add(x);
            return x;
        }
    }

    /**
     * Every reward is for staff and has num 200. It is inserted at the front of the list, so the
     * newest reward comes first.
     */
    static WorkState.Reward reward(int type, String month, String info) {
        synchronized (state) {
            WorkState.Reward x = new WorkState.Reward();
            x.id = state.nextId();
            x.uid = staff.id;
            x.type = type;
            x.num = 200;
            x.month = month;
            x.info = info;
            work.rewards.add(0, x);
            return x;
        }
    }

    /** The screen a work-bench tile opens, logged in as u, once its first requests are answered. */
    static Activity tile(State.User u, String title) throws Exception {
        // Opens main as u on the work tab, taps the row with this title, takes the next screen
        // from Harness.next, and waits for its requests.
        row(main(u, R.id.menu_work), title).performClick();
        return loaded(Harness.next());
    }

    /** Runs the main looper until no loading popup is left: the requests of a are answered (in any order). */
    static Activity loaded(Activity a) {
        // Only the direct children of the content view are checked, because that is where the
        // popups are added.
        ViewGroup content = a.findViewById(android.R.id.content);
        Harness.idleUntil(() -> {
            for (int i = 0; i < content.getChildCount(); i++) if (content.getChildAt(i) instanceof LoadingPopupView) return false;
            return true;
        });
        return a;
    }

    static Activity tile(String title) throws Exception {
        return tile(state.userByPhone("13800000001"), title);
    }

    /**
     * Waits until no view under the window shows this text; it returns at once if the text was
     * never there.
     */
    static void gone(Activity a, String text) {
        Harness.idleUntil(() -> withText(a.getWindow().getDecorView(), text) == null);
    }

    static String right(Activity a, int id) {
        return ContactsJobsTest.right(a.findViewById(id));
    }

    /**
     * Collects the wheels depth-first in layout order. pick relies on this order matching the
     * picker's columns from left to right.
     */
    static void wheels(View v, List<WheelView> out) {
        if (v instanceof WheelView) out.add((WheelView) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
    }

    /** Turns the wheels of the picker on top to these items and confirms. */
    static void pick(Activity a, int... items) {
        // The picker on top is the last child of the content view; the loop waits until it has
        // been added and holds wheels. Wheels beyond the given items keep their current position,
        // so pick(a) confirms the defaults.
        ViewGroup content = a.findViewById(android.R.id.content);
        List<WheelView> w = new ArrayList<>();
        Harness.idleUntil(() -> {
            w.clear();
            wheels(content.getChildAt(content.getChildCount() - 1), w);
            return !w.isEmpty();
        });
        for (int i = 0; i < items.length; i++) w.get(i).setCurrentItem(items[i]);
        withText(content.getChildAt(content.getChildCount() - 1), "确定").performClick();
    }

    /**
     * Fails the test when x is missing, instead of returning -1 as an index.
     */
    static int index(List<?> all, Object x) {
        int i = all.indexOf(x);
        assertTrue(i >= 0);
        return i;
    }

    /** Wheel items of a staff member in the department / position / staff pickers. */
    static int[] path(State.User u) {
        // The lists mirror the pickers. Top departments are those with pid 0, positions are the
        // departments whose pid is the user's department, and people are the users holding that
        // position with staffType below 3, each in State's list order. The result is {department
        // item, position item, person item}.
        synchronized (state) {
            List<Object> tops = new ArrayList<>(), pos = new ArrayList<>(), people = new ArrayList<>();
            for (State.Dept d : state.depts) {
                if (d.pid == 0) tops.add(d.id);
                if (d.pid == u.deptId) pos.add(d.id);
            }
            for (State.User x : state.users) if (x.posId == u.posId && x.staffType < 3) people.add(x);
            return new int[]{index(tops, u.deptId), index(pos, u.posId), index(people, u)};
        }
    }

    /** A new top department with no positions and no staff; returns its item in the department pickers. */
    static int emptyDept(String name) {
        // pid is left at its default, and index asserts that the new department is among the top
        // ones. It is appended to depts, so its item is the last top department.
        synchronized (state) {
            State.Dept d = new State.Dept();
            d.id = state.nextId();
            d.name = name;
            state.depts.add(d);
            List<Object> tops = new ArrayList<>();
            for (State.Dept x : state.depts) if (x.pid == 0) tops.add(x.id);
            return index(tops, d.id);
        }
    }

    /**
     * Writes a 4×2 PNG under a unique name in the cache dir. With ok false, the cut and compressed
     * flags are off and their paths are null.
     */
    static LocalMedia photo(boolean ok) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "j16_" + System.nanoTime() + ".png");
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 2, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(f.getPath());
        m.setCut(ok);
        m.setCutPath(ok ? f.getPath() : null);
        m.setCompressed(ok);
        m.setCompressPath(ok ? f.getPath() : null);
        return m;
    }

    /** Picks a photo through the album item of the photo popup of a. */
    static void album(Activity a, LocalMedia m) throws InterruptedException {
        Thread.sleep(800); // PictureSelector ignores a start within 800 ms of the last one
        shown(a, "从相册选择").performClick();
        ShadowActivity.IntentForResult pick;
        // Skips results started for other request codes until the album pick shows up, then
        // answers it with the chosen media.
        do pick = shadowOf(a).getNextStartedActivityForResult(); while (pick.requestCode != PictureConfig.CHOOSE_REQUEST);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, result(m));
    }

    // ---- K 员工 ----

    @Test
    public void k1BrowseStaffByDepartment() throws Exception {
        Activity a = tile("员工管理");
        // The list starts with the default staff. Picking 李四's department and position must remove
        // 张三 and show that position's name in the chooser.
        shown(a, "张三");
        a.findViewById(R.id.tv_choose_user).performClick();
        int[] p = path(state.userByPhone("13800000002"));
        pick(a, p[0], p[1]);
        gone(a, "张三");
        shown(a, "李四");
        assertEquals("开发工程师", text(a, R.id.tv_choose_user));
        // Picking an empty department is still accepted, and its name replaces the chooser text.
        int e = emptyDept("K1空部门");
        a.findViewById(R.id.tv_choose_user).performClick();
        pick(a, e);
        assertEquals("K1空部门", text(a, R.id.tv_choose_user));
    }

    @Test
    public void k2AddStaff() throws Exception {
        Activity list = tile("员工管理");
        list.findViewById(R.id.title_right).performClick();
        Activity a = Harness.next();
        // nextId makes the phone unique per run; %04d pads it so the number keeps eleven digits.
        String phone = String.format("1371600%04d", state.nextId());
        ((EditText) a.findViewById(R.id.name)).setText("J16新人");
        ((EditText) a.findViewById(R.id.phone)).setText("12345");
        a.findViewById(R.id.tv_right).performClick();
        toast("请输入正确格式的手机号");
        ((EditText) a.findViewById(R.id.phone)).setText(phone);
        a.findViewById(R.id.tv_right).performClick();
        toast("请选择员工部门/职位");
        int e = emptyDept("K2空部门");
        a.findViewById(R.id.department_position).performClick();
        pick(a, e);
        assertEquals("K2空部门", text(a, R.id.department_position));
        a.findViewById(R.id.department_position).performClick();
        int[] p = path(staff);
        pick(a, p[0], p[1]);
        assertEquals("会计", text(a, R.id.department_position));
        a.findViewById(R.id.tvID).performClick();
        // Confirming the picker's default rows chooses its first entry.
        pick(a);
        assertEquals("张三", text(a, R.id.tvID));
        a.findViewById(R.id.tv_right).performClick();
        toast("请选择员工入职时间");
        a.findViewById(R.id.time).performClick();
        pick(a);
        ((EditText) a.findViewById(R.id.salary)).setText("6000");
        a.findViewById(R.id.tv_right).performClick();
        Harness.idleUntil(a::isFinishing);
        synchronized (state) {
            State.User u = state.userByPhone(phone);
            assertEquals("J16新人", u.name);
            assertEquals(staff.posId, u.posId);
            // The new account's password is the phone without its first five digits. For
            // "13716001234", that is "001234".
            assertEquals(phone.substring(5), u.password);
        }
    }

    @Test
    public void k3k4StaffDetailsAttendanceSalaryResume() throws Exception {
        Activity list = tile("员工管理");
        list.findViewById(R.id.tv_choose_user).performClick();
        int[] p = path(staff);
        pick(list, p[0], p[1]);
        row(list, staff.name).performClick();
        Activity a = Harness.next();
        assertTrue(a instanceof StaffManageDetailActivity);
        Harness.idleUntil(() -> text(a, R.id.tvName).equals(staff.name));
        assertEquals(staff.number, right(a, R.id.lvWorkNum));
        assertEquals("会计", right(a, R.id.lvPositionName));
        assertEquals("在职", right(a, R.id.lvStatus));
        BottomNavigationView nav = a.findViewById(R.id.nav_view);
        nav.setSelectedItemId(R.id.menu_clock_in_list);
        // The attendance item starts ClockInActivity with the staff id; the test only checks the
        // intent and does not build the screen.
        Intent clock = shadowOf(a).getNextStartedActivity();
        assertEquals(ClockInActivity.class.getName(), clock.getComponent().getClassName());
        assertEquals(staff.id, clock.getIntExtra("id", 0));
        nav.setSelectedItemId(R.id.menu_salary_list);
        Activity salary = Harness.next();
        assertTrue(salary instanceof SalaryListActivity);
        assertEquals(staff.name, text(salary, R.id.tvUserName));
        a.findViewById(R.id.tvResume).performClick();
        assertTrue(Harness.next() instanceof ResumeActivity);
    }

    // ---- L 工资 ----

    @Test
    public void l1MySalarySlipByMonth() throws Exception {
        wage(month(1), 0);
        reward(1, month(1), "L1全勤奖");
        Activity a = tile(staff, "我的工资");
        a.findViewById(R.id.iv_last).performClick();
        // 8700.00 equals the base 10000 minus the 800.00 and 700.00 lines checked in l6l7, plus
        // the single 200 reward.
        Harness.idleUntil(() -> right(a, R.id.listingViewTotal).equals("8700.00") && a.findViewById(R.id.scrollView).isShown());
        assertEquals("10000.00", right(a, R.id.listingViewSalary));
        ((ExpandableListView) a.findViewById(R.id.income_list)).performItemClick(shown(a, "奖金"), 0, 0);
        shown(a, "L1全勤奖");
        a.findViewById(R.id.iv_last).performClick();
        // Two months back has no wage for staff, so the empty layout shows.
        Harness.idleUntil(() -> a.findViewById(R.id.emptyLayout).isShown());
    }

    /** The payroll screen on the month back months ago, as 张三. */
    static Activity payroll(int back) throws Exception {
        // The year arrow is clicked once for each year between the target and now. The months list
        // is then scrolled to the zero-based month, so its holder exists before it is tapped.
        Activity a = tile("工资发放");
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.MONTH, -back);
        for (int y = c.get(Calendar.YEAR); y < now.get(Calendar.YEAR); y++) a.findViewById(R.id.ivYearLeft).performClick();
        loaded(a);
        RecyclerView months = a.findViewById(R.id.recyclerPayrollMonth);
        int m = c.get(Calendar.MONTH);
        months.scrollToPosition(m);
        Harness.idleUntil(() -> months.findViewHolderForAdapterPosition(m) != null);
        months.findViewHolderForAdapterPosition(m).itemView.performClick();
        return a;
    }

    @Test
    public void l2BrowsePayrollByMonthAndStaff() throws Exception {
        // month(13) holds a wage for staff and one for user id 2. month(25) is the same calendar
        // month one year earlier and holds 31 wages for staff.
        wage(month(13), 0);
        synchronized (state) {
            WorkState.Wage other = wage(month(13), 0);
            other.uid = 2;
        }
        for (int i = 0; i < 31; i++) wage(month(25), 0);
        Activity a = payroll(13);
        shown(a, staff.name);
        shown(a, "李四");
        a.findViewById(R.id.tvUser).performClick();
        int[] p = path(staff);
        pick(a, p[0], p[1], p[2]);
        gone(a, "李四");
        shown(a, staff.name);
        // the year before holds a full page: after a short list it loads its next page
        a.findViewById(R.id.ivYearLeft).performClick();
        RecyclerView rows = a.findViewById(R.id.recyclerPayroll);
        // One year further back, the first page lists 30 of the 31 wages of month(25); loading
        // more brings the count to 31.
        Harness.idleUntil(() -> rows.getAdapter().getItemCount() == 30);
        assertTrue(((SmartRefreshLayout) a.findViewById(R.id.refreshPayroll)).autoLoadMore());
        Harness.idleUntil(() -> rows.getAdapter().getItemCount() == 31);
    }

    @Test
    public void l3GeneratePayroll() throws Exception {
        Activity a = tile("工资发放");
        a.findViewById(R.id.tv_right).performClick();
        // The generate dialog's confirm button. It is reused for each try, and its grandparent
        // view holds the staff chooser.
        View submit = shown(a, "确定");
        submit.performClick();
        toast("请选择月份");
        a.findViewById(R.id.tvMonth).performClick();
        // The default month is the current one, which the final assertion checks with month(0).
        pick(a);
        submit.performClick();
        toast("请选择员工");
        ((View) submit.getParent().getParent()).findViewById(R.id.tvUser).performClick();
        int[] p = path(staff);
        pick(a, p[0], p[1], p[2]);
        submit.performClick();
        toast("生成成功");
        synchronized (state) {
            assertTrue(work.wages.stream().anyMatch(x -> x.uid == staff.id && x.month.equals(month(0))));
        }
    }

    @Test
    public void l4RegeneratePayroll() throws Exception {
        WorkState.Wage x = wage(month(14), 0);
        View card = row(payroll(14), staff.name);
        card.findViewById(R.id.tvReset).performClick();
        toast("更新成功");
        // Regenerating moves the wage from type 0 to type 1.
        assertEquals(1, x.type);
    }

    @Test
    public void l5ConfirmPayout() throws Exception {
        WorkState.Wage x = wage(month(15), 1);
        Activity a = payroll(15);
        row(a, staff.name).findViewById(R.id.tvSubmit).performClick();
        toast("发放成功");
        // After the payout, the issued mark shows on the row. The wage moves to type 2, and a
        // money record with cause "<name> <month>工资" and price 8500.00 is added.
        Harness.idleUntil(() -> row(a, staff.name).findViewById(R.id.ivIssued).isShown());
        synchronized (state) {
            assertEquals(2, x.type);
            assertTrue(work.money.stream().anyMatch(m -> m.cause.equals(staff.name + " " + month(15) + "工资") && m.price.equals("8500.00")));
        }
    }

    @Test
    public void l6l7PayrollDetailRemovesARewardLine() throws Exception {
        wage(month(16), 0);
        WorkState.Reward r = reward(1, month(16), "L7加班奖");
        WorkState.Reward r2 = reward(1, month(16), "L7全勤奖");
        synchronized (state) {
            // A punch on day 03 with startNum 5 shows in the detail as a late line of five
            // minutes.
            WorkState.Punch late = new WorkState.Punch();
            late.uid = staff.id;
            late.date = month(16) + "-03";
            late.startNum = 5;
            work.punches.add(late);
        }
        View card = row(payroll(16), staff.name);
        card.findViewById(R.id.tvEdit).performClick();
        Activity a = Harness.next();
        assertTrue(a instanceof PayrollEditActivity);
        Harness.idleUntil(() -> !text(a, R.id.tvMoney).isEmpty());
        // Two rewards of 200 each were seeded, together with the late punch.
        assertEquals("￥8850.00", text(a, R.id.tvMoney));
        assertEquals("1天", right(a, R.id.lvWorkingDays));
        ((ExpandableListView) a.findViewById(R.id.addWorkList)).performItemClick(shown(a, "迟到"), 0, 0);
        shown(a, month(16) + "-03 迟到5分钟");
        assertEquals("800.00", right(a, R.id.lvSheBao));
        assertEquals("700.00", right(a, R.id.lvGongJiJin));
        ExpandableListView bonus = a.findViewById(R.id.bonus_list);
        bonus.performItemClick(shown(a, "奖金"), 0, 0);
        View line = shown(a, "L7加班奖"), line2 = shown(a, "L7全勤奖");
        // the line below is tapped while the first removal's answer waits to be handled
        ((View) line2.getParent().getParent()).findViewById(R.id.ivDelete).performClick();
        Thread.sleep(1000);
        ((View) line.getParent().getParent()).findViewById(R.id.ivDelete).performClick();
        toast("移除成功");
        gone(a, "L7加班奖");
        gone(a, "L7全勤奖");
        synchronized (state) {
            assertFalse(work.rewards.contains(r) || work.rewards.contains(r2));
        }
    }

    // ---- M 奖惩 ----

    @Test
    public void m1BrowseRewardsAndPenaltiesByMonth() throws Exception {
        // Type 1 is shown on the first list and type 3 on the list after tv_punishment. month(3)
        // gets 16 more records, and the last inserted one comes first because reward puts new rows
        // at the front.
        reward(1, month(0), "M1奖励");
        reward(3, month(2), "M1罚款");
        for (int i = 0; i < 16; i++) reward(3, month(3), "M1更多" + i);
        Activity a = tile("奖惩记录");
        shown(a, "M1奖励");
        a.findViewById(R.id.tv_punishment).performClick();
        gone(a, "M1奖励");
        a.findViewById(R.id.iv_last).performClick();
        a.findViewById(R.id.iv_last).performClick();
        shown(a, "M1罚款");
        a.findViewById(R.id.iv_last).performClick();
        shown(a, "M1更多15");
        SmartRefreshLayout layout = a.findViewById(R.id.mSmartRefreshLayout);
        // Two load-mores past the first page must each trigger and return the layout to its idle
        // state.
        for (int i = 0; i < 2; i++) {
            assertTrue(layout.autoLoadMore());
            Harness.idleUntil(() -> layout.getState() == RefreshState.None);
        }
        // a month picked after a load more (past the last page) starts its list at page 1 and loads more again
        a.findViewById(R.id.iv_next).performClick();
        shown(a, "M1罚款");
        assertTrue(layout.autoLoadMore());
        Harness.idleUntil(() -> layout.getState() == RefreshState.None);
    }

    @Test
    public void m2AddAPenalty() throws Exception {
        Activity a = tile("添加奖惩");
        a.findViewById(R.id.tv_right).performClick();
        toast("请选择员工");
        a.findViewById(R.id.tvChooseStaff).performClick();
        // The first fetch fills the pickers; the empty department added after it must show up when
        // the picker is opened again.
        pick(a);
        // a department added after the first fetch shows in the next one
        int e = emptyDept("M2空部门");
        a.findViewById(R.id.tvChooseStaff).performClick();
        pick(a, e);
        toast("请重新选择");
        a.findViewById(R.id.tvChooseStaff).performClick();
        int[] p = path(staff);
        pick(a, p[0], p[1], p[2]);
        assertEquals(staff.name, text(a, R.id.tvChooseStaff));
        a.findViewById(R.id.tvType).performClick();
        pick(a, 3);
        ((EditText) a.findViewById(R.id.etMoney)).setText(".");
        a.findViewById(R.id.tv_right).performClick();
        toast("请输入正确的奖惩数额");
        ((EditText) a.findViewById(R.id.etMoney)).setText("0");
        a.findViewById(R.id.tv_right).performClick();
        toast("请输入正确的奖惩数额");
        ((EditText) a.findViewById(R.id.etMoney)).setText("150");
        a.findViewById(R.id.tvMonth).performClick();
        pick(a);
        ((EditText) a.findViewById(R.id.etDesc)).setText("M2迟到罚款");
        a.findViewById(R.id.tv_right).performClick();
        toast("提交成功");
        assertTrue(a.isFinishing());

        Activity list = tile("奖惩记录");
        list.findViewById(R.id.tv_punishment).performClick();
        shown(list, "M2迟到罚款");
        // A wage for the current month lets the salary screen show the penalty as a -150.00 line.
        wage(month(0), 0);
        Intent slip = new Intent(list, SalaryListActivity.class).putExtra("id", staff.id).putExtra("name", staff.name);
        Activity s = Robolectric.buildActivity(SalaryListActivity.class, slip).setup().get();
        shown(s, "罚款");
        shown(s, "-150.00");
    }

    // ---- N 业务数据 ----

    @Test
    public void n1n2StatisticsCurveAndIncomeDetail() throws Exception {
        String project = "N1项目" + state.nextId();
        synchronized (state) {
            WorkState.Money m = new WorkState.Money();
            m.type = 1;
            m.name = "项目回款";
            m.cause = "N1回款";
            m.price = "1234.50";
            m.project = project;
            work.money.add(m);
        }
        Activity a = tile("业务统计");
        LineChartView chart = a.findViewById(R.id.lineChart);
        // The curve has one point per day of the month, so today's point sits at the zero-based
        // day index; the seeded 1234.50 is included in its value.
        int day = now.get(Calendar.DAY_OF_MONTH) - 1;
        Harness.idleUntil(() -> chart.getLineChartData().getLines().size() == 1 && !text(a, R.id.tvTotalIn).isEmpty());
        PointValue v = chart.getLineChartData().getLines().get(0).getValues().get(day);
        assertTrue(v.getY() >= 1234.5f);
        // A fixed layout gives the chart a size, so the computator can map the point to pixel
        // coordinates for the tap.
        chart.layout(0, 0, 600, 400);
        float x = chart.getChartComputator().computeRawX(v.getX()), y = chart.getChartComputator().computeRawY(v.getY());
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Tapping the point shows its value as a toast, in float form.
        toast(String.valueOf(v.getY()));
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals("账户余额(元)", text(a, R.id.tv1));
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(0).select();
        a.findViewById(R.id.tv_detail).performClick();
        Activity detail = Harness.next();
        shown(detail, project);
        shown(detail, "1234.50");
    }

    @Test
    public void n3FundFlow() throws Exception {
        WorkState.Money m = new WorkState.Money();
        m.type = 2;
        m.name = "差旅费";
        m.cause = "N3出差" + state.nextId();
        m.price = "88.00";
        synchronized (state) {
            work.money.add(m);
        }
        Activity a = tile("资金流水");
        RecyclerView list = a.findViewById(R.id.recyclerMoneyFlowingWater);
        List<FlowingWaterBean> rows = ((MoneyFlowingWaterAdapter) list.getAdapter()).getData();
        // Scrolls to the row with the seeded cause so that its view exists for row to find.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).getCause().equals(m.cause)) list.scrollToPosition(i);
        View r = row(a, m.cause);
        assertEquals("-88.00", ((TextView) r.findViewById(R.id.tvPrice)).getText().toString());
    }

    // ---- O 公告 ----

    @Test
    public void o1ReadANotice() throws Exception {
        Activity a = tile("公司公告");
        row(a, "年度体检安排").performClick();
        Activity d = Harness.next();
        Harness.idleUntil(() -> text(d, R.id.tv_notice_title).equals("年度体检安排"));
        WebView web = d.findViewById(R.id.content);
        // The notice body is loaded into the WebView with loadDataWithBaseURL; the check is on the
        // data passed in.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("本月20日起分批体检"));
    }

    // ---- P 工作日志 ----

    static WorkState.WorkLog log(String content) {
        synchronized (state) {
            WorkState.WorkLog x = new WorkState.WorkLog();
            x.id = state.nextId();
            x.uid = staff.id;
            x.content = content + x.id;
            work.logs.add(0, x);
            return x;
        }
    }

    @Test
    public void p1BrowseLogsByMonthAndDepartment() throws Exception {
        WorkState.WorkLog x = log("P1日志");
        // The log's image is the URL of an existing avatar, so the grid has one picture to tap.
        x.imgs.add(state.url(state.userByPhone("13800000001").avatar));
        Activity a = tile("工作日志");
        ((ViewGroup) row(a, x.content).findViewById(R.id.nine_grid_view)).getChildAt(0).performClick();
        ViewGroup content = a.findViewById(android.R.id.content);
        Harness.idleUntil(() -> content.getChildAt(content.getChildCount() - 1) instanceof ImageViewerPopupView);
        a.findViewById(R.id.tv_position_name).performClick();
        // Picking only 李四's department hides the staff log; picking staff's department and
        // position shows it again.
        pick(a, path(state.userByPhone("13800000002"))[0]);
        gone(a, x.content);
        a.findViewById(R.id.tv_position_name).performClick();
        int[] p = path(staff);
        pick(a, p[0], p[1]);
        shown(a, x.content);
        // The log is dated this month, so stepping back one month hides it.
        a.findViewById(R.id.iv_last).performClick();
        gone(a, x.content);
        int e = emptyDept("P1空部门");
        a.findViewById(R.id.tv_position_name).performClick();
        pick(a, e);
        assertEquals("P1空部门", text(a, R.id.tv_position_name));
    }

    @Test
    public void p2p3LikeUnlikeAndComment() throws Exception {
        WorkState.WorkLog x = log("P2日志");
        Activity a = tile("工作日志");
        View card = row(a, x.content);
        TextView zan = card.findViewById(R.id.tv_zan);
        zan.performClick();
        // Each tap toggles the like: the count goes to 1 and then back to 0, and the log's likes
        // list follows.
        Harness.idleUntil(() -> zan.getText().toString().equals("1"));
        assertTrue(x.likes.contains(1));
        zan.performClick();
        Harness.idleUntil(() -> zan.getText().toString().equals("0"));
        assertTrue(x.likes.isEmpty());

        card.findViewById(R.id.tv_comment_view).performClick();
        View send = shown(a, "发送");
        // Sending with an empty field adds nothing; only the later "P3好" comment is counted.
        send.performClick();
        EditText et = a.findViewById(R.id.et_comment_content);
        et.setText("P3好");
        send.performClick();
        Harness.idleUntil(() -> ((TextView) row(a, x.content).findViewById(R.id.tv_comment)).getText().toString().equals("1"));
        assertTrue(withText(row(a, x.content).findViewById(R.id.comment_layout), "P3好") != null);
        synchronized (state) {
            assertEquals(1, x.comments.size());
            assertEquals(1, x.comments.get(0)[0]);
        }
    }

    @Test
    public void p4PostALogWithAnImage() throws Exception {
        Activity list = tile("工作日志");
        list.findViewById(R.id.iv_add).performClick();
        Activity a = Harness.next();
        a.findViewById(R.id.tv_right).performClick();
        toast("请输入日志内容");
        RecyclerView imgs = a.findViewById(R.id.recyclerView);
        // The image grid starts with one add tile, and picking a photo brings it to two items.
        Harness.idleUntil(() -> imgs.getChildCount() == 1);
        imgs.getChildAt(0).findViewById(R.id.iv_image).performClick();
        album(a, photo(true));
        Harness.idleUntil(() -> imgs.getAdapter().getItemCount() == 2);
        String content = "P4日志" + state.nextId();
        ((EditText) a.findViewById(R.id.et_content)).setText(content);
        a.findViewById(R.id.tv_right).performClick();
        Harness.idleUntil(a::isFinishing);
        shown(list, content);
        synchronized (state) {
            String url = work.logs.get(0).imgs.get(0);
            // The uploaded file's key in State.files must end the URL saved on the newest log.
            assertTrue(state.files.keySet().stream().anyMatch(url::endsWith));
        }
    }

    @Test
    public void p5ChangeTheCover() throws Exception {
        Activity a = tile("工作日志");
        a.findViewById(R.id.tvChangeBg).performClick();
        // A photo with no compressed path is refused with a toast, and work_log_bg stays unset.
        album(a, photo(false));
        toast("图片获取失败");
        assertNull(SPUtils.getInstance().getString("work_log_bg", null));
        a.findViewById(R.id.tvChangeBg).performClick();
        LocalMedia m = photo(true);
        album(a, m);
        // The accepted photo's compressed path is stored as the cover and set as the toolbar
        // background.
        assertEquals(m.getCompressPath(), SPUtils.getInstance().getString("work_log_bg"));
        assertTrue(a.findViewById(R.id.toolbarLayout).getBackground() instanceof BitmapDrawable);
    }
}
