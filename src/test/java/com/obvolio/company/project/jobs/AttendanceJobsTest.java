/*
 * Tests clocking in and out, the week and month records, one company day with paging, and the
 * day's work items, seeding punches and work items straight into the server's state under its
 * lock. It also holds the UI helpers that ApprovalJobsTest borrows. main logs in and launches,
 * tile opens a work-bench entry, and find searches the shown views from the top. settle waits out
 * loading popups, tap clicks then runs the main looper, pick works the wheel pickers, and toast
 * waits for a message.
 */
package com.obvolio.company.project.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.view.WheelView;

import com.obvolio.company.project.Harness;
import com.obvolio.company.project.R;
import com.obvolio.stub.server.State;
import com.obvolio.stub.server.WorkState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import com.necer.calendar.WeekCalendar;
import com.obvolio.company.project.ui.work.ClockInActivity;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/** Issue 13: clock in and out, the records by week and month, the company's day, the day's work items. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceJobsTest {

    /** Logs in and starts the app up to its main screen. */
    static Activity main(String phone) throws Exception {
        // The login is stored before launch so the launch screen routes to the main screen.
        Harness.login(phone);
        Harness.launch();
        return Harness.next();
    }

    /** Opens the work-bench tile with this title. */
    static Activity tile(Activity main, String title) throws Exception {
        main.findViewById(R.id.menu_work).performClick();
        Harness.idleUntil(() -> find(main, title) != null);
        View v = find(main, title);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        v.performClick();
        // The click only records the start, and next builds and shows the tile's screen.
        return Harness.next();
    }

    static TextView find(Activity a, String s) {
        return find(a.getWindow().getDecorView(), s, false);
    }

    /** The shown TextView whose text is (or with part holds) s, the latest added first: popups and pickers lie on top. */
    static TextView find(View v, String s, boolean part) {
        // A hidden view stops the search of its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof ViewGroup) {
            // Children are searched from last to first before the view itself is tested, so the
            // match returned is the one added latest and deepest.
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                TextView t = find(((ViewGroup) v).getChildAt(i), s, part);
                if (t != null) return t;
            }
        }
        if (!(v instanceof TextView)) return null;
        String t = ((TextView) v).getText().toString();
        // With part set a contains match is enough; otherwise the whole text must be equal.
        return (part ? t.contains(s) : t.equals(s)) ? (TextView) v : null;
    }

    /** Waits out the loading popups of requests under way: they lie over the screen as on a device. */
    static void settle(Activity a) {
        // Waits while any shown text reads 加载中..., so a tap lands only after the request under way
        // has been answered.
        Harness.idleUntil(() -> find(a, "加载中...") == null);
    }

    static void tap(Activity a, String s) {
        settle(a);
        Harness.idleUntil(() -> find(a, s) != null);
        find(a, s).performClick();
        // Running the main looper lets the work the click posted happen before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(Activity a, int id) {
        settle(a);
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Turns the top picker's wheels to these indexes (or its one wheel to the item reading s) and confirms. */
    static void pick(Activity a, String s, int... indexes) {
        // The content frame's last child is taken as the picker, being the latest overlay added
        // there.
        ViewGroup content = a.findViewById(android.R.id.content);
        Harness.idleUntil(() -> !wheels(content.getChildAt(content.getChildCount() - 1), new ArrayList<>()).isEmpty());
        List<WheelView> wheels = wheels(content.getChildAt(content.getChildCount() - 1), new ArrayList<>());
        // indexes[i] goes to the i-th wheel in depth-first order, and wheels beyond the given
        // indexes stay where they were.
        for (int i = 0; i < indexes.length; i++) wheels.get(i).setCurrentItem(indexes[i]);
        // The first wheel's adapter sits in a private field, read by reflection.
        WheelAdapter<?> items = ReflectionHelpers.getField(wheels.get(0), "adapter");
        for (int i = 0; s != null; i++) {
            Object o = items.getItem(i);
            // Items that are IPickerViewData compare by their picker text. Any other item is
            // compared with s directly, so it matches only as an equal object.
            if (s.equals(o instanceof IPickerViewData ? ((IPickerViewData) o).getPickerViewText() : o)) {
                wheels.get(0).setCurrentItem(i);
                break;
            }
        }
        // With s null and no indexes, the picker's current choice is confirmed as it stands.
        tap(a, "确定");
    }

    private static List<WheelView> wheels(View v, List<WheelView> out) {
        if (v instanceof WheelView) out.add((WheelView) v);
        // Collects depth first, with children in order.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) wheels(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void toast(String s) {
        // Only the latest toast counts: a toast shown earlier and since replaced cannot satisfy
        // the wait.
        Harness.idleUntil(() -> ShadowToast.getLatestToast() != null && find(ShadowToast.getLatestToast().getView(), s, false) != null);
    }

    @Test
    public void clockInAndOut() throws Exception {
        State.User u = Harness.server().state().userByPhone("13800000006");
        WorkState w = Harness.server().state().work;
        synchronized (Harness.server().state()) {
            // This user's earlier punches are dropped so the screen opens with none of them.
            w.punches.removeIf(p -> p.uid == u.id);
        }
        Activity a = tile(main("13800000006"), "打卡");
        // With no location fix yet, the address reads 定位失败 and clocking in is refused with the
        // same toast.
        Harness.idleUntil(() -> "定位失败".equals(text(a, R.id.tv_location_address)));
        a.findViewById(R.id.ll_clock_in).performClick();
        toast("定位失败");

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // A simulated fix lets 重新定位 succeed, and the shown address then holds the latitude.
        shadowOf((LocationManager) a.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        tap(a, "重新定位");
        String address = text(a, R.id.tv_location_address);
        assertTrue(address.contains("31.23"));

        a.findViewById(R.id.ll_clock_in).performClick();
        ((EditText) a.findViewById(R.id.et_remark)).setText("地铁晚点");
        a.findViewById(R.id.btn_submit).performClick();
        Harness.idleUntil(() -> a.findViewById(R.id.go_to_work_layout).getVisibility() == View.VISIBLE);
        WorkState.Punch p = w.punches.stream().filter(x -> x.uid == u.id).findFirst().get();
        assertEquals(address, text(a, R.id.tv_punch_in_address));
        assertEquals("地铁晚点", text(a, R.id.tv_punch_in_remark_content));
        // The status follows the server's record: late when startNum is above 0, normal otherwise.
        assertEquals(a.getString(p.startNum > 0 ? R.string.work_clock_in_status_late : R.string.work_clock_in_status_normal),
                text(a, R.id.tv_punch_in_status));
        // After clocking in, the same button turns into the after-work one.
        assertEquals(a.getString(R.string.work_after_work), text(a, R.id.tv_clock_in));

        a.findViewById(R.id.ll_clock_in).performClick();
        // Clocking out needs no remark.
        a.findViewById(R.id.btn_submit).performClick();
        Harness.idleUntil(() -> a.findViewById(R.id.after_work_layout).getVisibility() == View.VISIBLE);
        assertEquals(a.getString(p.endNum > 0 ? R.string.work_clock_in_status_leave_early : R.string.work_clock_in_status_normal),
                text(a, R.id.tv_punch_out_status));
        // The clock-out stores the same address as the clock-in.
        assertEquals(address, p.endAddress);
    }


    /**
     * Seeds a clock-in only, with startNum as the late count and the given address; the end fields
     * stay unset.
     */
    private static void punch(int uid, String date, int late, String address) {
        State st = Harness.server().state();
        synchronized (st) {
            WorkState.Punch p = new WorkState.Punch();
            p.id = st.nextId();
            p.uid = uid;
            p.date = date;
            p.startTime = "09:10";
            p.startNum = late;
            p.startAddress = address;
            st.work.punches.add(p);
        }
    }

    @Test
    public void colleagueRecordsByWeekAndMonth() throws Exception {
        LocalDate today = LocalDate.parse(State.today());
        // The first day of last month is read by the month view below, and the address suffix
        // keeps these punches apart from others.
        String lastMonth = today.minusMonths(1).withDayOfMonth(1).toString(), addr = "门店" + System.nanoTime();
        punch(5, today.toString(), 10, addr);
        punch(5, lastMonth, 0, addr + "上月");
        Activity a = tile(main("13800000003"), "打卡");
        tap(a, R.id.menu_clock_in_list);
        tap(a, R.id.tv_user_name);
        // The picked colleague's records are the uid 5 punches seeded above.
        pick(a, "孙七");
        Harness.idleUntil(() -> find(a.getWindow().getDecorView(), addr, false) != null);
        // The week view counts one late day, the one seeded with startNum 10.
        assertEquals("1", text(a, R.id.tvLateNum));
        assertEquals(a.getString(R.string.work_clock_in_status_late), text((View) find(a, addr).getParent(), R.id.tv_punch_in_status));

        tap(a, R.id.tv_month);
        tap(a, R.id.iv_last);
        Harness.idleUntil(() -> find(a, addr + "上月") != null);
        // The date label begins with the month and day: the yyyy-MM-dd string loses its year and
        // its dash becomes a dot, so MM-01 reads MM.01.
        assertEquals(lastMonth.substring(5).replace('-', '.'), text(a, R.id.tv_date).substring(0, 5));
        // Last month's only punch was on time.
        assertEquals("0", text(a, R.id.tvLateNum));
    }

    @Test
    public void companyAttendanceOfADay() throws Exception {
        // Eight days back lies outside the current week, so the calendar has to jump there.
        String day = LocalDate.parse(State.today()).minusDays(8).toString(), addr = "总部" + System.nanoTime();
        punch(4, day, 0, addr);
        Activity a = tile(main("13800000001"), "考勤记录");
        settle(a);
        ((WeekCalendar) a.findViewById(R.id.weekCalendar)).jumpDate(day);
        Harness.idleUntil(() -> find(a, addr) != null);
        // The name sits two levels up from the address text, in the same row.
        assertEquals("赵六", text((View) find(a, addr).getParent().getParent(), R.id.tvName));
        tap(a, "更多");
        // 更多 leads on to the clock-in screen.
        assertTrue(Harness.next() instanceof ClockInActivity);
    }

    @Test
    public void companyAttendanceOfAFullDayPagedAndChanged() throws Exception {
        LocalDate today = LocalDate.parse(State.today());
        String full = today.plusDays(20).toString(), other = today.plusDays(21).toString(), addr = "分部" + System.nanoTime();
        // 31 punches on one day give a first page of 30 and one more row on the next page.
        for (int i = 0; i < 31; i++) punch(4, full, 0, addr);
        punch(4, other, 0, addr + "次日");
        Activity a = tile(main("13800000001"), "考勤记录");
        settle(a);
        WeekCalendar week = a.findViewById(R.id.weekCalendar);
        SmartRefreshLayout refresh = a.findViewById(R.id.refresh);
        RecyclerView.Adapter<?> rows = ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
        week.jumpDate(full);
        Harness.idleUntil(() -> rows.getItemCount() == 30);
        // The load of more rows is asserted to start, and it then adds the 31st row.
        assertTrue(refresh.autoLoadMore());
        Harness.idleUntil(() -> rows.getItemCount() == 31);
        // another day starts at its first page, and a full day after it loads more again
        week.jumpDate(other);
        Harness.idleUntil(() -> find(a, addr + "次日") != null);
        week.jumpDate(full);
        Harness.idleUntil(() -> rows.getItemCount() == 30);
        assertTrue(refresh.autoLoadMore());
        Harness.idleUntil(() -> rows.getItemCount() == 31);
        // a change reloads the day from its first page, not the shown page once more
        EventBus.getDefault().post("changeSuccess");
        Harness.idleUntil(() -> rows.getItemCount() == 30);
    }

    /** The status button of the work item whose text holds s. */
    private static TextView status(Activity a, String s) {
        settle(a);
        Harness.idleUntil(() -> find(a.getWindow().getDecorView(), s, true) != null);
        // The status button is a sibling of the item's text, under the same parent.
        return ((View) find(a.getWindow().getDecorView(), s, true).getParent()).findViewById(R.id.tvStatus);
    }

    @Test
    public void dayWorkAddStartFinishAudit() throws Exception {
        String n = "" + System.nanoTime(), theme = "巡检" + n;
        Activity main = main("13800000003");
        tap(main, R.id.menu_calender);
        tap(main, R.id.iv_add_task);
        // The add button opens the task form as a new screen.
        Activity add = Harness.next();
        ((EditText) add.findViewById(R.id.et_add_theme)).setText(theme);
        tap(add, R.id.startLayout);
        // Both times keep the picker's preset choice.
        pick(add, null);
        tap(add, R.id.endLayout);
        pick(add, null);
        tap(add, R.id.tvUser);
        pick(add, "王五");
        tap(add, R.id.tv_right);
        // The form finishing marks the save as done.
        Harness.idleUntil(add::isFinishing);

        State st = Harness.server().state();
        // Two items are seeded for uid 2, dated today. One is still to do; the other is given type
        // 2 and an end time, and later shows an audit button.
        WorkState.Work todo = new WorkState.Work(), done = new WorkState.Work();
        synchronized (st) {
            for (WorkState.Work x : new WorkState.Work[]{todo, done}) {
                x.id = st.nextId();
                x.uid = 2;
                x.date = State.today();
                x.start = "09:00";
                x.end = "18:00";
                x.content = (x == todo ? "复核A" : "复核B") + n;
                st.work.works.add(x);
            }
            done.type = 2;
            done.ended = State.today() + " 10:00";
        }
        Activity a = tile(main, "工作审核");
        status(a, "复核A" + n).performClick();
        // Starting an item owned by uid 2 is refused for user 3.
        toast("你不能开始这个工作");

        status(a, theme).performClick();
        // Starting the own task turns its button into 确认完成, and tapping that finishes the task and
        // hides the button.
        Harness.idleUntil(() -> "确认完成".contentEquals(status(a, theme).getText()));
        status(a, theme).performClick();
        Harness.idleUntil(() -> status(a, theme).getVisibility() == View.GONE);

        assertEquals("审核", status(a, "复核B" + n).getText().toString());
        status(a, "复核B" + n).performClick();
        tap(a, "确定");
        toast("审核成功");
        Harness.idleUntil(() -> "提前完成".contentEquals(status(a, "复核B" + n).getText()));
        // Auditing moves the seeded object itself to type 3, read here straight from the server's
        // own object.
        assertEquals(3, done.type);
    }
}
