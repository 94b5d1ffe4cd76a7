/*
 * Drives the approval forms through their screens as one applicant, then decides them as other
 * users signed in by phone, checking the list cards and the server's WorkState. The UI helpers
 * come from AttendanceJobsTest, and every test starts the app from launch with a fresh login.
 * Server state is read only while holding its lock, as requests are answered on other threads. The
 * refusal cases are set up by adding approvals to that state directly.
 */
package com.obvolio.company.project.jobs;

import static com.obvolio.company.project.jobs.AttendanceJobsTest.find;
import static com.obvolio.company.project.jobs.AttendanceJobsTest.main;
import static com.obvolio.company.project.jobs.AttendanceJobsTest.pick;
import static com.obvolio.company.project.jobs.AttendanceJobsTest.tap;
import static com.obvolio.company.project.jobs.AttendanceJobsTest.text;
import static com.obvolio.company.project.jobs.AttendanceJobsTest.tile;
import static com.obvolio.company.project.jobs.AttendanceJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.lwkandroid.widget.ninegridview.NineGridView;
import com.obvolio.company.project.Harness;
import com.obvolio.company.project.R;
import com.obvolio.stub.server.State;
import com.obvolio.stub.server.WorkState;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Issue 14: the application forms, my applications, my approvals and their approve and refuse. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {
    /**
     * The server lives for the whole test JVM, so this suffix keeps each test's texts from
     * matching cards left by other tests.
     */
    private final String n = "" + System.nanoTime();

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Adds the user from the picker that the grid's trailing "+" opens. */
    private static void addUser(Activity a, int grid, String name) {
        RecyclerView rv = a.findViewById(grid);
        // The adapter fills after the screen opens, and its last item is the add button.
        Harness.idleUntil(() -> rv.getChildCount() > 0);
        rv.getChildAt(rv.getChildCount() - 1).findViewById(R.id.tv_avatar).performClick();
        pick(a, name);
    }

    /** The list card holding the text s. */
    private static View card(Activity a, String s) {
        View root = a.getWindow().getDecorView();
        // The text is matched on part, then climbed to the list item (the child directly under the
        // RecyclerView), so callers can reach that item's buttons.
        Harness.idleUntil(() -> find(root, s, true) != null);
        View v = find(root, s, true);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static void gone(Activity a, String s) {
        // Waits until no shown text holds s, as a decided card leaves the pending list.
        Harness.idleUntil(() -> find(a.getWindow().getDecorView(), s, true) == null);
    }

    private static Activity approvals(String phone, int tab) throws Exception {
        Activity a = tile(main(phone), "我的审批");
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        return a;
    }

    private static WorkState.Approval approval(String info) {
        State st = Harness.server().state();
        synchronized (st) {
            // Matches on the string form of the info map, which holds the reason or content typed
            // into the form.
            for (WorkState.Approval x : st.work.approvals) if (String.valueOf(x.info).contains(info)) return x;
        }
        throw new AssertionError(info);
    }

    @Test
    public void leaveAppliedApprovedAndSeenApproved() throws Exception {
        String reason = "看病" + n;
        Activity f = tile(main("13800000003"), "请假");
        tap(f, R.id.tv_right);
        // Submitting with every field empty stops at the leave type check.
        toast("请选择请假类型");
        tap(f, R.id.tvAskLeaveType);
        pick(f, "病假");
        tap(f, R.id.tvAskLeaveStartTime);
        pick(f, null, 127, 0, 4, 9, 0);
        tap(f, R.id.tvAskLeaveEndTime);
        pick(f, null, 127, 0, 4, 18, 0);
        type(f, R.id.etAskLeaveReason, reason);
        // Approvers decide in the order they are added: the first is signed in below as
        // 13800000005 and the last as 13800000001.
        addUser(f, R.id.recyclerView_users, "孙七");
        addUser(f, R.id.recyclerView_users, "张三");
        tap(f, R.id.tv_right);
        toast("请假申请提交成功");
        // A successful submit closes the form.
        assertTrue(f.isFinishing());

        Activity a = approvals("13800000005", 0);
        View card = card(a, reason);
        // The title joins the applicant's name, the form name and the picked leave type.
        assertEquals("王五-请假申请 病假", text(card, R.id.tv_name));
        assertEquals("2027-01-05", text(card, R.id.tv_start_date));
        card.findViewById(R.id.tv_agree).performClick();
        type(a, R.id.etContent, "同意");
        tap(a, "确定");
        gone(a, reason);
        // step 1 of two: the done tab shows my own decision while 张三 has yet to decide
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // After only the first step has passed, the decider's done tab already shows pass.
        assertEquals(a.getString(R.string.work_my_approval_status_pass), text(card(a, reason), R.id.tv_status));
        Activity last = approvals("13800000001", 0);
        card(last, reason).findViewById(R.id.tv_agree).performClick();
        // Agreeing needs no opinion text, while refusing does, as refusedBackAStepAndOutright
        // checks.
        tap(last, "确定");
        gone(last, reason);

        Activity mine = tile(main("13800000003"), "我的申请");
        // The applicant's own list shows pass once the last approver has agreed.
        assertEquals(a.getString(R.string.work_my_approval_status_pass), text(card(mine, reason), R.id.tv_status));
    }

    @Test
    public void overtimeAppliedAndCopied() throws Exception {
        String reason = "上线" + n;
        Activity f = tile(main("13800000003"), "加班");
        tap(f, R.id.tvWorkStartTime);
        pick(f, null, 127, 0, 5, 19, 0);
        tap(f, R.id.tvWorkEndTime);
        pick(f, null, 127, 0, 5, 21, 30);
        // The form fills in the hour count as soon as both times are picked, before submit.
        assertEquals("2小时", text(f, R.id.tvWorkHour));
        type(f, R.id.etWorkReason, reason);
        tap(f, R.id.tv_right);
        // No approver has been added yet, so the submit stops here even though the reason and
        // times are set.
        toast("请选择审批人");
        addUser(f, R.id.recyclerView_users, "孙七");
        addUser(f, R.id.recyclerView_copy_users, "李四");
        tap(f, R.id.tv_right);
        toast("加班申请提交成功");

        View card = card(approvals("13800000002", 2), reason);
        assertEquals("2小时", text(card, R.id.tv_add_work_hours));
        // The copied user sees the same hour count and the end time the applicant picked.
        assertEquals("21:30", text(card, R.id.tv_add_work_end_time));
    }

    @Test
    public void reimbursementWithReceiptApprovedWithExpenseType() throws Exception {
        String content = "出租车" + n;
        Activity f = tile(main("13800000003"), "报销");
        type(f, R.id.etType, "差旅");
        type(f, R.id.etCash, "120.5");
        type(f, R.id.etContent, content);
        tap(f, R.id.tvTime);
        pick(f, null);
        tap(f, R.id.tv_right);
        // A reimbursement cannot be submitted without a receipt image.
        toast("请上传报销图片");

        // Adds a second expense row, fetched next, each row with its own picture grid.
        tap(f, R.id.tv_add_delete);
        NineGridView grid = f.findViewById(R.id.picture);
        View second = ((ViewGroup) f.findViewById(R.id.itemView)).getChildAt(1);
        // The grid's last cell is its add cell, which opens the source chooser.
        grid.getChildAt(grid.getChildCount() - 1).performClick();
        tap(f, "从相册选择");
        // Robolectric only records the gallery start, so the picked file is handed back through
        // receiveResult below.
        ShadowActivity.IntentForResult gallery = shadowOf(f).getNextStartedActivityForResult();
        File receipt = File.createTempFile("receipt", ".jpg");
        Files.write(receipt.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia media = new LocalMedia();
        media.setCompressed(true);
        // The result points at the temp file through its compressed path, flagged as compressed.
        media.setCompressPath(receipt.getPath());
        shadowOf(f).receiveResult(gallery.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // another row's add button tapped while the receipt uploads: the receipt stays on its own row
        ((ViewGroup) second.findViewById(R.id.picture)).getChildAt(0).performClick();
        // The receipt lands in the first row's grid once its upload finishes.
        Harness.idleUntil(() -> grid.getDataList().size() == 1);
        // Closes the chooser opened by the second row's add cell.
        tap(f, "取消");
        // Removes the second row again, leaving the one row with its receipt.
        second.findViewById(R.id.tv_add_delete).performClick();
        addUser(f, R.id.recyclerView_users, "赵六");
        tap(f, R.id.tv_right);
        toast("报销申请提交成功！");
        // The uploaded file's url, which is checked below to be part of the stored approval.
        String url = grid.getDataList().get(0).getOriginUrl();

        Activity a = approvals("13800000004", 0);
        card(a, content).findViewById(R.id.tv_agree).performClick();
        tap(a, "确定");
        // The approver of a reimbursement must pick an expense type before agreeing.
        toast("请选择报销类型");
        tap(a, R.id.tvType);
        pick(a, null);
        tap(a, "确定");
        gone(a, content);
        WorkState.Approval x = approval(content);
        // An agreed approval ends with type 1, and the outright refusal in
        // refusedBackAStepAndOutright ends with 2.
        assertEquals(1, x.type);
        assertTrue(String.valueOf(x.info).contains(url));
        synchronized (Harness.server().state()) {
            // Agreeing also writes a money record of type 2 whose cause holds the content.
            assertTrue(Harness.server().state().work.money.stream().anyMatch(m -> m.cause.contains(content) && m.type == 2));
        }
    }

    @Test
    public void refusedBackAStepAndOutright() throws Exception {
        String back = "退回" + n, out = "驳回" + n;
        State st = Harness.server().state();
        synchronized (st) {
            for (String info : new String[]{back, out}) {
                WorkState.Approval x = new WorkState.Approval();
                x.id = st.nextId();
                x.category = 2;
                x.uid = 3;
                x.typename = "事假";
                x.info = Map.of("stime", "2027-02-01 09:00", "etime", "2027-02-01 18:00", "info", info);
                // The approval named back gets steps for uids 1 and 5, the other only for uid 5.
                // Here == matches because info iterates the very strings of the array.
                for (int uid : info == back ? new int[]{1, 5} : new int[]{5}) {
                    WorkState.Step s = new WorkState.Step();
                    s.uid = uid;
                    s.status = 2;
                    s.type = 1;
                    x.steps.add(s);
                }
                // The last step, uid 5, is set apart from the earlier ones with status 1 and type
                // 0, and both cards then show in 13800000005's pending tab.
                x.steps.get(x.steps.size() - 1).status = 1;
                x.steps.get(x.steps.size() - 1).type = 0;
                st.work.approvals.add(x);
            }
        }
        Activity a = approvals("13800000005", 0);
        card(a, back).findViewById(R.id.tv_refuse).performClick();
        // The back-a-step option is shown for the two-step approval and hidden for the one-step
        // one below.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rbtnUp).getVisibility());
        tap(a, R.id.rbtnUp);
        type(a, R.id.etContent, "补充病历");
        tap(a, "确定");
        gone(a, back);
        WorkState.Approval x = approval(back);
        // Going back marks the current step 3 and reopens the earlier one at status 1.
        assertEquals(3, x.steps.get(1).status);
        assertEquals(1, x.steps.get(0).status);

        card(a, out).findViewById(R.id.tv_refuse).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.rbtnUp).getVisibility());
        tap(a, "确定");
        // A refusal without opinion text is stopped by this toast.
        toast("请输入审核意见");
        type(a, R.id.etContent, "不批");
        tap(a, "确定");
        gone(a, out);
        assertEquals(2, approval(out).type);
    }

    @Test
    public void recruitmentApplied() throws Exception {
        String post = "测试工程师" + n;
        Activity f = tile(main("13800000003"), "招聘");
        type(f, R.id.etType, post);
        // A headcount of 0 is rejected.
        type(f, R.id.etNum, "0");
        tap(f, R.id.tv_right);
        toast("请输入需求人数");
        type(f, R.id.etNum, "2");
        tap(f, R.id.tvTime);
        pick(f, null, 127, 2, 0, 9, 0);
        type(f, R.id.etReason, "三年经验");
        addUser(f, R.id.recyclerView_users, "张三");
        tap(f, R.id.tv_right);
        toast("招聘申请提交成功");
        State st = Harness.server().state();
        synchronized (st) {
            // The stored approval has category 5, the post as its type name, the picked date in
            // its info, and uid 1 as the first step.
            assertTrue(st.work.approvals.stream().anyMatch(x -> x.category == 5 && post.equals(x.typename)
                    && String.valueOf(x.info).contains("2027-03-01") && x.steps.get(0).uid == 1));
        }
    }

    @Test
    public void sealFormNotOpenYet() throws Exception {
        Activity f = tile(main("13800000003"), "用章");
        tap(f, R.id.tv_right);
        toast("请输入文件名称");
        type(f, R.id.etFileName, "合同");
        type(f, R.id.etFileNum, "1");
        type(f, R.id.etSealReason, "签约");
        tap(f, R.id.tv_right);
        // Even with every field filled, the submit ends in this toast.
        toast("用章申请功能暂未开放");
    }
}
