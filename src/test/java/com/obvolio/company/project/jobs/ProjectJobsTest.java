/*
 * Robolectric tests that take the logged-in user through the project screens against the stub
 * server that Harness runs: the list tabs, creating, giving up, pausing, signing and finishing,
 * the detail and log, info and attachments, division of work, contract and payments, customers and
 * notice letters. Setup goes through the server's HTTP API with post, using the app's saved token
 * or one made for 李四. Assertions read WorkState objects straight from the server's State, locking
 * it while its lists are scanned. project builds a project in a given status and pass approves its
 * pending request, so most tests start from a fresh project; the shared project made by the first
 * login serves the detail-screen tests. UI helpers find shown text, rows, pickers and activity
 * results by walking the view tree and idling the main looper between steps.
 */
package com.obvolio.company.project.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import com.blankj.utilcode.util.SPUtils;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.obvolio.company.project.Harness;
import com.obvolio.company.project.R;
import com.obvolio.company.project.ui.main.MainActivity;
import com.obvolio.company.project.ui.work.ProjectActivity;
import com.obvolio.company.project.ui.work.ProjectDetailActivity;
import com.obvolio.stub.server.State;
import com.obvolio.stub.server.WorkState;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J1–J20: projects, logged in as 张三 (id 1, sales and project manager of the projects made here); 李四 (2) approves. */
@RunWith(RobolectricTestRunner.class)
public class ProjectJobsTest {
    /**
     * Short base-36 suffix from the clock, added to names so that projects and files from one run
     * don't match those another run left on the server or on disk; nanoTime modulo 1,000,000 needs
     * at most four base-36 digits, since 36^4 is 1,679,616.
     */
    private static final String RUN = Long.toString(System.nanoTime() % 1_000_000, 36);
    /**
     * Static, so it is made by the first test's login and reused by later tests; it is ongoing
     * (status 2) and has task rows for 王五 and 李四.
     */
    private static WorkState.Project shared;

    /**
     * Runs before each test, so a test that switches user with its own Harness.login is back as 张三
     * in the next one.
     */
    @Before
    public void login() throws Exception {
        Harness.login("13800000001");
        // Only the first login creates the shared project; the two task rows it posts are what the
        // division-of-work screen later lists for each member.
        if (shared == null) {
            shared = project("共享", 2);
            for (String[] staff : new String[][] {{"3", "王五"}, {"2", "李四"}})
                post(mine(), "project/addprojectmingxi", "{\"project_id\":" + shared.id + ",\"user_id\":[0,0," + staff[0]
                        + "],\"renwu\":[{\"end_date\":\"2099-01-01\",\"times\":[\"09:00\",\"10:00\"],\"content\":\"" + staff[1] + "的任务\"}]}");
        }
    }

    // ---- the jobs

    @Test
    public void j01BrowseByStatus() throws Exception {
        // One project per tab: status 1 is listed under the first tab and status 2 under the
        // second.
        WorkState.Project signing = project("待签", 1), ongoing = project("进行", 2);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The work tab's row labelled 项目 opens the project list.
        main.findViewById(R.id.menu_work).performClick();
        row(main, "项目").performClick();
        Activity list = Harness.next();
        assertTrue(list instanceof ProjectActivity);
        // A to-sign row's left button reads the give-up text; after tab 1 is selected, an ongoing
        // row's right button reads the finish text.
        assertEquals(list.getString(R.string.work_project_give_up), ((TextView) row(list, signing.name).findViewById(R.id.tv_left)).getText().toString());
        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals(list.getString(R.string.work_project_finish), ((TextView) row(list, ongoing.name).findViewById(R.id.tv_right)).getText().toString());
    }

    @Test
    public void j02CreateProject() throws Exception {
        // Tab 0's title-bar button opens the new-project form, and submitting it with no name must
        // be refused with a toast.
        Activity add = open(list(0), R.id.title_right);
        right(add);
        assertEquals("请输入新项目名称", toast());
        String name = "新建" + RUN;
        ((EditText) add.findViewById(R.id.et_project_name)).setText(name);
        // A first file is attached and removed, its delete button tapped twice; the final check
        // that the server holds exactly one file shows neither tap left it attached.
        File drop = file("旧稿" + RUN + ".txt");
        add.findViewById(R.id.tv_add).performClick();
        pick(add, drop);
        View delete = row(add, drop.getName()).findViewById(R.id.iv_delete);
        delete.performClick();
        delete.performClick();
        File doc = file("方案" + RUN + ".txt");
        add.findViewById(R.id.tv_add).performClick();
        pick(add, doc);
        // Submits only after the file's name is shown in the form.
        await(add, doc.getName());
        right(add);
        // The form closes itself after a successful save, and only then is the server state read.
        Harness.idleUntil(add::isFinishing);
        WorkState.Project p = find(name);
        assertEquals(1, p.files.size());
        assertEquals(doc.getName(), p.files.get(0).title);
    }

    @Test
    public void j03GiveUp() throws Exception {
        // A to-sign project given up from tab 0 drops out of the list and is stored with status 3.
        WorkState.Project p = project("放弃", 1);
        Activity list = list(0);
        row(list, p.name).findViewById(R.id.tv_left).performClick();
        tap(list, "确定");
        Harness.idleUntil(() -> text(list, p.name) == null);
        assertEquals(3, p.type);
    }

    @Test
    public void j04PauseAndResume() throws Exception {
        WorkState.Project p = project("暂停", 2);
        Activity list = list(1);
        row(list, p.name).findViewById(R.id.tv_left).performClick();
        tap(list, "确定");
        // After the pause is confirmed the row shows 暂停中 and zanting is 1; the left button then
        // only toasts, and the right button resumes, setting zanting back to 0.
        await(list, "暂停中");
        assertEquals(1, p.zanting);
        row(list, p.name).findViewById(R.id.tv_left).performClick();
        assertEquals("项目已暂停，点击继续可继续项目", toast());
        row(list, p.name).findViewById(R.id.tv_right).performClick();
        tap(list, "确定");
        await(list, "取消暂停");
        assertEquals(0, p.zanting);
    }

    @Test
    public void j05Restart() throws Exception {
        // A given-up project restarted from tab 2 goes back to status 1, the to-sign state.
        WorkState.Project p = project("重启", 3);
        Activity list = list(2);
        row(list, p.name).findViewById(R.id.tv_right).performClick();
        tap(list, "确定");
        Harness.idleUntil(() -> text(list, p.name) == null);
        assertEquals(1, p.type);
    }

    @Test
    public void j06Sign() throws Exception {
        WorkState.Project p = project("签约", 1);
        Activity detail = detail(p);
        Activity sign = open(detail, R.id.tv_right_btn);
        ((EditText) sign.findViewById(R.id.et_project_cash)).setText("80000");
        ((EditText) sign.findViewById(R.id.et_project_dcash)).setText("3000");
        // The first date pairing (the sign picker's first wheel one step back, the end date as
        // offered) must be refused; the second (sign date as offered, the end picker's first wheel
        // one step on) is accepted.
        sign.findViewById(R.id.tv_sign_time).performClick();
        choose(sign, -1);
        sign.findViewById(R.id.tv_end_time).performClick();
        choose(sign);
        right(sign);
        assertEquals("签约时间选择有误", toast());
        sign.findViewById(R.id.tv_sign_time).performClick();
        choose(sign);
        sign.findViewById(R.id.tv_end_time).performClick();
        choose(sign, 1);
        File contract = file("合同" + RUN + ".pdf");
        sign.findViewById(R.id.tv_contract_name).performClick();
        pick(sign, contract);
        // an approver picked while the contract uploads leaves it attached
        approver(sign);
        await(sign, contract.getName());
        right(sign);
        Harness.idleUntil(sign::isFinishing);
        // Signing raises a category-6 approval; once 李四 passes it the project is ongoing and the
        // cash is stored with two decimals, 80000 becoming 80000.00.
        pass(p, 6);
        assertEquals(2, p.type);
        assertEquals("80000.00", p.cash);
        assertEquals(contract.getName(), p.hetong.get("title"));
    }

    @Test
    public void j07Finish() throws Exception {
        // Finishing an ongoing project needs a date and an approver; its approval has category 9,
        // and passing it gives status 4.
        WorkState.Project p = project("完工", 2);
        Activity list = list(1);
        row(list, p.name).findViewById(R.id.tv_right).performClick();
        Activity finish = Harness.next();
        right(finish);
        assertEquals("请选择项目完工时间", toast());
        finish.findViewById(R.id.tvDate).performClick();
        choose(finish);
        approver(finish);
        right(finish);
        Harness.idleUntil(finish::isFinishing);
        pass(p, 9);
        assertEquals(4, p.type);
    }

    @Test
    public void j08ProjectFromInviteQr() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_msg_add).performClick();
        tap(main, "扫一扫");
        // The scanner is answered through its result: type 1 plus an invite link carrying the
        // shared project's id and a user id, which the main screen turns into that project's
        // detail screen.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", 1).putExtra("result_string", "https://share.example/profx?id=" + shared.id + "&user_id=2"));
        Activity detail = Harness.next();
        assertTrue(detail instanceof ProjectDetailActivity);
        await(detail, shared.name);
    }

    @Test
    public void j09DetailAndLog() throws Exception {
        WorkState.Project p = project("详情", 2);
        Activity list = list(1);
        row(list, p.name).performClick();
        Activity detail = Harness.next();
        await(detail, "完成项目");
        ExpandableListView log = detail.findViewById(R.id.log_list);
        // The log loads after the screen, so the test waits for it; its first group is today's,
        // and tapping it shows the signing entry that names 张三 as manager.
        Harness.idleUntil(() -> log.getCount() > 0);
        assertEquals(State.today(), ((TextView) log.getExpandableListAdapter().getGroupView(0, false, null, log).findViewById(R.id.tv_log_title)).getText().toString());
        log.performItemClick(null, 0, 0);
        await(detail, "项目签约通过，项目经理：张三");
        // A detail screen started without project_id closes itself and toasts that loading failed.
        assertTrue(Robolectric.buildActivity(ProjectDetailActivity.class).setup().get().isFinishing());
        assertEquals("项目详情获取失败，请重试", toast());
    }

    @Test
    public void aMemberGetsNoManagerButtons() throws Exception {
        // Logged in as the user with phone 13800000003, a member but not the manager of the shared
        // project: the bottom action bar and the add buttons of division of work and contract stay
        // hidden.
        Harness.login("13800000003");
        Activity detail = detail(shared);
        assertFalse(detail.findViewById(R.id.bottom_layout).isShown());
        assertFalse(open(detail, R.id.tv_divide_work).findViewById(R.id.title_right).isShown());
        assertFalse(open(detail, R.id.tv_contract).findViewById(R.id.title_right).isShown());
    }

    @Test
    public void j10Info() throws Exception {
        // Info shows the values project() signed with, 100000 as 100000.00, and 自主开发.
        Activity info = open(detail(shared), R.id.tv_info);
        await(info, shared.name);
        await(info, "100000.00");
        await(info, "自主开发");
    }

    @Test
    public void j11AddAttachment() throws Exception {
        Activity info = open(detail(shared), R.id.tv_info);
        File doc = file("附件" + RUN + ".txt");
        await(info, shared.name);
        info.findViewById(R.id.iv_add_file).performClick();
        pick(info, doc);
        await(info, doc.getName());
        RecyclerView pictures = info.findViewById(R.id.recyclerView_picture);
        LocalMedia image = new LocalMedia();
        image.setCompressPath(file("图" + RUN + ".jpg").getPath());
        gallery(info, image);
        // An image with a compress path but not marked compressed is refused with 图片获取失败; marked
        // compressed, the same image is accepted.
        assertEquals("图片获取失败", toast());
        image.setCompressed(true);
        gallery(info, image);
        // Two cells: the new picture and the trailing add cell that gallery taps.
        Harness.idleUntil(() -> pictures.getAdapter().getItemCount() == 2);
        // The server stores the document as type 1 and the picture as type 2.
        synchronized (state()) {
            assertTrue(shared.files.stream().anyMatch(f -> f.title.equals(doc.getName()) && f.type == 1));
            assertTrue(shared.files.stream().anyMatch(f -> f.title.equals("图" + RUN + ".jpg") && f.type == 2));
        }
    }

    @Test
    public void j12DeleteAttachment() throws Exception {
        // Adds one attachment of each type (1 file, 2 picture) with the same title straight on the
        // server, so both lists on the info screen hold it.
        String title = "删除" + RUN;
        for (int type = 1; type <= 2; type++)
            post(mine(), "project/addfujia", "{\"project_id\":" + shared.id + ",\"type\":" + type + ",\"title\":\"" + title + "\",\"url\":\"x\"}");
        Activity info = open(detail(shared), R.id.tv_info);
        row(info, title).findViewById(R.id.iv_delete).performClick();
        tap(info, "确定");
        Harness.idleUntil(() -> text(info, title) == null);
        RecyclerView pictures = info.findViewById(R.id.recyclerView_picture);
        int cells = pictures.getChildCount();
        // cells - 2 is the picture just before the trailing add cell; once it and the file row are
        // deleted, the server must hold nothing with this title.
        pictures.getChildAt(cells - 2).findViewById(R.id.fl_delete).performClick();
        tap(info, "确定");
        Harness.idleUntil(() -> pictures.getChildCount() == cells - 1);
        synchronized (state()) {
            assertFalse(shared.files.stream().anyMatch(f -> f.title.equals(title)));
        }
    }

    @Test
    public void j13DivisionOfWork() throws Exception {
        // The screen first lists 李四's task; moving the member picker two steps shows 王五's task
        // instead, so the list follows the chosen member.
        Activity work = open(detail(shared), R.id.tv_divide_work);
        await(work, "李四：李四的任务");
        work.findViewById(R.id.tv_choose_user).performClick();
        choose(work, 2);
        Harness.idleUntil(() -> text(work, "李四：李四的任务") == null);
        await(work, "王五：王五的任务");
    }

    @Test
    public void j14AssignWork() throws Exception {
        Activity add = open(open(detail(shared), R.id.tv_divide_work), R.id.title_right);
        right(add);
        assertEquals("请选择员工", toast());
        add.findViewById(R.id.tv_user_name).performClick();
        choose(add);
        // a department added after the first fetch, with nobody in it
        int e = WorkJobsTest.emptyDept("J14空部门");
        add.findViewById(R.id.tv_user_name).performClick();
        // Moving the first wheel by the e steps that emptyDept returned lands on the new empty
        // department, which leaves no employee chosen, so submitting is refused again.
        choose(add, e);
        right(add);
        assertEquals("请选择员工", toast());
        add.findViewById(R.id.tv_user_name).performClick();
        choose(add);
        add.findViewById(R.id.date_layout).performClick();
        choose(add);
        add.findViewById(R.id.work_hours_layout).performClick();
        choose(add);
        add.findViewById(R.id.work_hours_layout).performClick();
        choose(add);
        ((EditText) add.findViewById(R.id.etContent)).setText("分配" + RUN);
        right(add);
        Harness.idleUntil(add::isFinishing);
        // Success is checked on the server: a work item for the shared project carrying this
        // content.
        synchronized (state()) {
            assertTrue(state().work.works.stream().anyMatch(w -> w.projectId == shared.id && w.content.equals("分配" + RUN)));
        }
    }

    @Test
    public void j15Contract() throws Exception {
        // The contract screen shows the signed total, no contract file, and the 2000 deposit from
        // project() in a row titled 定金.
        Activity contract = open(detail(shared), R.id.tv_contract);
        await(contract, "100000.00");
        await(contract, "暂无合同文件");
        assertEquals("定金", ((TextView) row(contract, "2000.00").findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void j16PaymentReceived() throws Exception {
        Activity add = open(open(detail(shared), R.id.tv_contract), R.id.title_right);
        right(add);
        assertEquals("请输入审批金额", toast());
        ((EditText) add.findViewById(R.id.et_money)).setText("5000");
        add.findViewById(R.id.tvDate).performClick();
        choose(add);
        approver(add);
        right(add);
        Harness.idleUntil(add::isFinishing);
        // yishou is read after submitting but before approval, so the 5000 must be added only when
        // 李四 passes the category-7 approval.
        double before = Double.parseDouble(shared.yishou);
        pass(shared, 7);
        assertEquals(before + 5000, Double.parseDouble(shared.yishou), 0.001);
    }

    @Test
    public void j17Customers() throws Exception {
        await(open(detail(shared), R.id.tv_customer), "周八");
    }

    @Test
    public void j18NoticeLetters() throws Exception {
        // The letter goes to receiver id 6, which the list shows as 周八.
        notice("函" + RUN, "<p>正文</p>");
        Activity list = open(detail(shared), R.id.tv_notice);
        assertEquals("周八", ((TextView) row(list, "函" + RUN).findViewById(R.id.tv_users)).getText().toString());
    }

    @Test
    public void j19SendNoticeLetter() throws Exception {
        Activity list = open(detail(shared), R.id.tv_notice);
        Activity add = open(list, R.id.title_right);
        right(add);
        assertEquals("请输入通知函标题", toast());
        ((EditText) add.findViewById(R.id.et_title)).setText("发函" + RUN);
        ((EditText) add.findViewById(R.id.et_content)).setText("请按期付款");
        // Recipients come from the user grid: its first cell's avatar opens a picker, confirmed as
        // offered.
        RecyclerView users = add.findViewById(R.id.recyclerView_user);
        Harness.idleUntil(() -> users.getChildCount() > 0);
        users.getChildAt(0).findViewById(R.id.tv_avatar).performClick();
        choose(add);
        right(add);
        Harness.idleUntil(add::isFinishing);
        // The list screen, still open underneath, must show the new title once the form closes.
        await(list, "发函" + RUN);
    }

    @Test
    public void j20ReadNoticeLetter() throws Exception {
        // The file is put in the server's files map under this name, so that baseUrl() + doc, the
        // second notice's content, can be downloaded.
        String doc = "notice" + RUN + ".txt";
        synchronized (state()) {
            state().files.put(doc, "文件内容".getBytes(StandardCharsets.UTF_8));
        }
        notice("网页" + RUN, "<p>正文</p>");
        // A notice whose content is a URL opens a download, not a web page.
        notice("文件" + RUN, Harness.server().baseUrl() + doc);
        Activity list = open(detail(shared), R.id.tv_notice);
        row(list, "网页" + RUN).performClick();
        Activity html = Harness.next();
        await(html, "网页" + RUN);
        // The HTML notice's content reaches the page's WebView unchanged through
        // loadDataWithBaseURL.
        assertEquals("<p>正文</p>", shadowOf(views(html.findViewById(R.id.webView), WebView.class, new ArrayList<>()).get(0)).getLastLoadDataWithBaseURL().data);
        row(list, "文件" + RUN).performClick();
        File saved = new File(Harness.next().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), doc);
        // The download is done when the saved file has the content's UTF-8 length: four characters
        // of three bytes each, 12 bytes.
        Harness.idleUntil(() -> saved.length() == "文件内容".getBytes(StandardCharsets.UTF_8).length);
    }

    // ---- helpers

    private static void notice(String title, String content) throws Exception {
        // title and content go into the JSON unescaped, so they must hold no double quotes or
        // backslashes.
        post(mine(), "project/addtongzhihan", "{\"project_id\":" + shared.id + ",\"title\":\"" + title + "\",\"receive_id\":[6],\"content\":\"" + content + "\",\"is_shenhe\":0}");
    }


    /**
     * The tests hold this object's lock around every read of server lists.
     */
    private static State state() {
        return Harness.server().state();
    }

    /**
     * The token the app saved at login, so requests made here act as the logged-in app user.
     */
    private static String mine() {
        return SPUtils.getInstance().getString("token");
    }

    /**
     * Sends the raw JSON body with the token header and fails the test, showing the whole reply,
     * unless its code is 1.
     */
    private static JsonObject post(String token, String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Harness.server().baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setRequestProperty("token", token);
        c.setDoOutput(true);
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // Reading the reply is what performs the request; an HTTP error status makes
        // getInputStream throw.
        JsonObject r = JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        assertEquals(r.toString(), 1, r.get("code").getAsInt());
        return r;
    }

    /**
     * Scans the server's projects under the state lock and returns the first with exactly this
     * name; if there is none, the test fails.
     */
    private static WorkState.Project find(String name) {
        synchronized (state()) {
            for (WorkState.Project p : state().work.projects) if (p.name.equals(name)) return p;
        }
        throw new AssertionError("no project " + name);
    }

    /** A project of the app's user in the given status (1 to sign, 2 ongoing with 王五 as member, 3 given up), made through the server. */
    private static WorkState.Project project(String name, int type) throws Exception {
        // The server gets name + RUN, and find looks the project up by that same string.
        post(mine(), "project/addproceject", "{\"name\":\"" + name + RUN + "\",\"pdf\":[]}");
        WorkState.Project p = find(name + RUN);
        String id = "{\"project_id\":" + p.id;
        // Status 1 needs nothing after creation; status 3 is one give-up call; status 2 signs with
        // 李四 (2) as approver, a 100000 total and a 2000 deposit, then passes the category-6
        // signing approval.
        if (type == 3) post(mine(), "project/fangqipro", id + "}");
        if (type == 2) {
            post(mine(), "project/qianyueproject", id + ",\"project_cash\":\"100000\",\"dingjin_cash\":\"2000\",\"qianyue_time\":\"2026-01-01\","
                    + "\"end_time\":\"2099-12-31\",\"shenpi_id\":[2],\"chaosong_id\":[]}");
            pass(p, 6);
        }
        return p;
    }

    /** 李四 passes the project's pending approval of this category, making the app's user project manager. */
    private static void pass(WorkState.Project p, int category) throws Exception {
        // Looks for the pending (type 0) approval of this project and category; if several match,
        // the last in the list is used, and if none does, id stays 0 and the assertion below
        // fails.
        int id = 0;
        String token;
        synchronized (state()) {
            for (WorkState.Approval a : state().work.approvals) if (a.projectId == p.id && a.category == category && a.type == 0) id = a.id;
            // The token for 李四 is made on the server side, so the app stays logged in as its own
            // user.
            token = state().login(state().userByPhone("13800000002"));
        }
        assertTrue(id > 0);
        // Passing names user 1 as project manager and user 3 as other member, which is how 王五
        // joins the projects made here.
        post(token, "approval/passapproval", "{\"id\":" + id + ",\"content\":\"同意\",\"project_manager_id\":1,\"other_id\":[3],\"cate_id\":0}");
    }

    private static File file(String name) throws Exception {
        // Written to external storage, with the name in the content so that each file differs.
        File f = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(f.toPath(), ("内容 " + name).getBytes(StandardCharsets.UTF_8));
        return f;
    }

    /**
     * Depth-first and pre-order: the root before its children, children in index order; the given
     * list is filled and returned.
     */
    private static <T extends View> List<T> views(View root, Class<T> type, List<T> into) {
        if (type.isInstance(root)) into.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, into);
        return into;
    }

    private static TextView text(Activity a, String s) {
        // Only views that are shown count, the first in tree order wins, and null means none
        // matches.
        for (TextView t : views(a.getWindow().getDecorView(), TextView.class, new ArrayList<>())) if (t.isShown() && s.equals(t.getText().toString())) return t;
        return null;
    }

    private static TextView await(Activity a, String s) {
        // Idles until the text appears, then looks it up again.
        Harness.idleUntil(() -> text(a, s) != null);
        return text(a, s);
    }

    private static void tap(Activity a, String s) {
        await(a, s).performClick();
        // Idling the main looper lets the work the click posted run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row showing this text. */
    private static View row(Activity a, String s) {
        // Climbs from the matching text to the direct child of the nearest RecyclerView, the whole
        // list item, so the text must sit inside a RecyclerView.
        View v = await(a, s);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    private static String toast() {
        // Idles first so that a toast posted by the last click is shown; its text is taken from
        // the first TextView in the toast's view.
        shadowOf(Looper.getMainLooper()).idle();
        return views(ShadowToast.getLatestToast().getView(), TextView.class, new ArrayList<>()).get(0).getText().toString();
    }

    /** The title bar's right button (image or text). */
    private static void right(Activity a) {
        View v = a.findViewById(R.id.title_right);
        (v != null && v.isShown() ? v : a.findViewById(R.id.tv_right)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity open(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return Harness.next();
    }

    /**
     * Tab 0 lists projects to sign, tab 1 ongoing ones and tab 2 given-up ones, the status and tab
     * pairs the tests rely on.
     */
    private static Activity list(int tab) throws Exception {
        Activity list = Robolectric.buildActivity(ProjectActivity.class).setup().get();
        ((TabLayout) list.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        return list;
    }

    private static Activity detail(WorkState.Project p) {
        Activity d = Robolectric.buildActivity(ProjectDetailActivity.class,
                new Intent().putExtra("project_id", p.id)).setup().get();
        // Waits for the name, so the detail has loaded before the caller uses it.
        await(d, p.name);
        return d;
    }

    /** The open picker: moves the wheels by the given steps (the first wheel first), then confirms. */
    private static void choose(Activity a, int... steps) {
        // Wheels are taken in tree order and only as many as there are steps are moved, so
        // choose(a) confirms what is offered; choose(sign, -1), for example, moves the first wheel
        // one item back.
        Harness.idleUntil(() -> text(a, "确定") != null);
        List<WheelView> wheels = views(a.getWindow().getDecorView(), WheelView.class, new ArrayList<>());
        for (int i = 0; i < steps.length; i++) wheels.get(i).setCurrentItem(wheels.get(i).getCurrentItem() + steps[i]);
        tap(a, "确定");
    }

    /** Adds 李四 as approver through the approver grid's add cell. */
    private static void approver(Activity a) {
        RecyclerView users = a.findViewById(R.id.recyclerView_users);
        Harness.idleUntil(() -> users.getChildCount() > 0);
        // The add cell is the grid's last child.
        users.getChildAt(users.getChildCount() - 1).findViewById(R.id.tv_avatar).performClick();
        choose(a, 1);
    }

    /** Returns this image from the gallery the picture grid's add cell opens (which ignores a tap within 0.8 s of the last). */
    private static void gallery(Activity a, LocalMedia image) throws Exception {
        Thread.sleep(800);
        RecyclerView pictures = a.findViewById(R.id.recyclerView_picture);
        // The add cell is the grid's last child; the gallery it starts is answered at once with
        // PictureSelector's result intent, which holds only this image.
        pictures.getChildAt(pictures.getChildCount() - 1).findViewById(R.id.iv_image).performClick();
        shadowOf(a).receiveResult(shadowOf(a.getApplication()).getNextStartedActivity(), Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(image))));
    }

    /** Picks the file in the file picker the activity opened. */
    private static void pick(Activity a, File f) throws Exception {
        Activity picker = Harness.next();
        // Clicks each list entry whose item equals the file name (none if nothing matches), then
        // passes the picker's own result code and intent back to the calling activity as the
        // result for the picker's start intent.
        ListView files = views(picker.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        for (int i = 0; i < files.getCount(); i++) if (f.getName().equals(files.getItemAtPosition(i))) files.performItemClick(null, i, i);
        shadowOf(a).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}
