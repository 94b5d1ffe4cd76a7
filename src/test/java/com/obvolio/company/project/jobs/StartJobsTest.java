/*
 * Drives the sign-in and first-screen flows of the app under Robolectric, against a server that
 * Harness starts and whose State the tests read and change under its own lock. Each screen is
 * reached through open, which takes the next recorded start of the wanted class, builds and sets
 * it up, and keeps its controller so that close can tear it down after the test. Helpers type into
 * fields, click views and then run the main looper, search view trees for exact text, and wait for
 * toasts with Harness.idleUntil. The order of steps inside each test matters: open can only find a
 * screen that an earlier click or launch has already started.
 */
package com.obvolio.company.project.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.Harness;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.PopForgetAdapter;
import com.obvolio.company.project.bean.ProjectDetailBean;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.pop.PopShare;
import com.obvolio.company.project.service.ChatService;
import com.obvolio.company.project.tcp.netty.NettyClient;
import com.obvolio.company.project.ui.WebActivity;
import com.obvolio.company.project.ui.chat.ChatGroupQRCodeActivity;
import com.obvolio.company.project.ui.contacts.ContactsDetailActivity_V2;
import com.obvolio.company.project.ui.login.BindPhoneActivity;
import com.obvolio.company.project.ui.login.CompanyRegisterActivity;
import com.obvolio.company.project.ui.login.CompanyRegisterInfoActivity;
import com.obvolio.company.project.ui.login.LoginActivity;
import com.obvolio.company.project.ui.main.MainActivity;
import com.obvolio.company.project.ui.main.SearchUserActivity;
import com.obvolio.company.project.ui.main.fragment.CalendarFragment;
import com.obvolio.company.project.ui.main.fragment.ContactsFragment;
import com.obvolio.company.project.ui.main.fragment.DocsFragment;
import com.obvolio.company.project.ui.main.fragment.MsgFragment;
import com.obvolio.company.project.ui.main.fragment.WorkFragment;
import com.obvolio.company.project.ui.share.ChooseChatActivity;
import com.obvolio.company.project.ui.share.ShareGroupDetailActivity;
import com.obvolio.company.project.ui.work.ProjectDetailActivity;
import com.obvolio.company.project.wxapi.WXEntryActivity;
import com.obvolio.stub.server.State;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** A2–A7 log in by phone or WeChat (binding a phone), agreement, company registration, forced logout; B1–B3 main tabs, scan, user search. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    /**
     * Controllers of the screens built by open and weChatAnswers, in build order; close walks this
     * list after every test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Only the kick test builds the chat service, so it stays null elsewhere and close checks for
     * null before destroying it.
     */
    private ServiceController<ChatService> chat;
    private LoginActivity login;

    /**
     * Clearing SPUtils before the launch drops any token and login flag left by an earlier test,
     * so the launch leads to LoginActivity.
     */
    private void openLogin() throws Exception {
        SPUtils.getInstance().clear();
        Harness.launch();
        login = open(LoginActivity.class);
    }

    /**
     * Sets up a session for the phone through Harness before launching, so the launch starts
     * MainActivity for open to pick up.
     */
    private MainActivity openMain(String phone) throws Exception {
        Harness.login(phone);
        Harness.launch();
        return open(MainActivity.class);
    }

    @After
    public void close() {
        // Each screen goes through pause, stop and destroy in lifecycle order, including screens
        // that have already finished.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        if (chat != null) chat.destroy();
    }

    /** The next start of a screen of this class; starts of other screens before it are dropped. */
    static Intent started(Class<?> cls) {
        // Pops intents off the application's start queue, so each start is used only once. For
        // example, with starts [Login, Main] queued, started(Main) discards Login and returns
        // Main. The assertion fails with the class name once the queue runs dry.
        Intent i;
        do {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("not started: " + cls.getSimpleName(), i);
        } while (!i.getComponent().getClassName().equals(cls.getName()));
        return i;
    }

    <T extends Activity> T open(Class<T> cls) {
        return open(cls, started(cls));
    }

    <T extends Activity> T open(Class<T> cls, Intent i) {
        // setup takes the screen through create, start and resume. Running the looper afterwards
        // lets work the screen posted while starting run before the test reads it.
        ActivityController<T> c = Robolectric.buildActivity(cls, i).setup();
        opened.add(c);
        idle();
        return c.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Depth-first search that returns the first TextView whose whole text equals the given text,
     * hidden or not. It returns null when none matches.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /**
     * Sets the text directly, without key events; the screens read the field only when a button is
     * clicked.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** utilcode shows its toasts in a view of its own. */
    static void toast(String text) {
        // Only the latest toast is checked, so a later toast hides an earlier one with the wanted
        // text; a toast that never shows leaves the test waiting in idleUntil.
        Harness.idleUntil(() -> {
            Toast t = ShadowToast.getLatestToast();
            return t != null && text.contentEquals(((TextView) t.getView().findViewById(android.R.id.message)).getText());
        });
    }

    /**
     * The agreement tick must come before the login click, because login refuses without it; the
     * call returns once the login screen is finishing.
     */
    private void loginByPhone(String phone) {
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, "123456");
        click(login, R.id.tvAgree);
        click(login, R.id.btnLogin);
        Harness.idleUntil(login::isFinishing);
    }

    @Test
    public void phoneLoginChecksEachFieldThenOpensMain() throws Exception {
        openLogin();
        click(login, R.id.btnLogin);
        toast(login.getString(R.string.login_input_phone));
        type(login, R.id.et_account, "13800000005");
        click(login, R.id.btnLogin);
        toast(login.getString(R.string.login_input_password));
        type(login, R.id.et_password, "123456");
        click(login, R.id.btnLogin);
        toast("请阅读并同意《用户隐私协议》");
        click(login, R.id.tvAgree);
        type(login, R.id.et_password, "654321");
        click(login, R.id.btnLogin);
        toast("手机号或密码错误");
        // A rejected password leaves the login screen open, so the same screen is used for the
        // next try.
        assertFalse(login.isFinishing());
        type(login, R.id.et_password, "123456");
        click(login, R.id.btnLogin);
        Harness.idleUntil(login::isFinishing);
        open(MainActivity.class);
        State state = Harness.server().state();
        // The token the app saved must map, in the server's State, to the user with the typed
        // phone.
        synchronized (state) {
            assertEquals("13800000005", state.userByToken(SPUtils.getInstance().getString("token")).phone);
        }
        assertTrue(SPUtils.getInstance().getBoolean("isLogin"));
    }

    @Test
    public void agreementTickTogglesAndPrivacyPageOpens() throws Exception {
        openLogin();
        // Each tap flips the view's tag between "select" and "unSelect"; the tag is what the test
        // checks.
        click(login, R.id.tvAgree);
        assertEquals("select", login.findViewById(R.id.tvAgree).getTag());
        click(login, R.id.tvAgree);
        assertEquals("unSelect", login.findViewById(R.id.tvAgree).getTag());
        click(login, R.id.tvAgreement);
        WebActivity web = open(WebActivity.class);
        assertEquals("隐私协议", ((TextView) web.findViewById(R.id.title_text)).getText().toString());
    }

    /** WeChat's answer to the auth request, as its app delivers it to the app's entry screen. */
    private void weChatAnswers(String code) {
        // Packs a SendAuth response with the given code into extras and delivers it straight to
        // WXEntryActivity, as the WeChat app would. Its controller joins opened so that it is torn
        // down too.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        Intent i = new Intent(login, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                // the SDK's own checksum of the sender
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 0, "com.tencent.mm"));
        opened.add(Robolectric.buildActivity(WXEntryActivity.class, i).setup());
    }

    @Test
    public void weChatLoginOfUnboundAccountBindsPhoneThenLogsIn() throws Exception {
        openLogin();
        click(login, R.id.loginByWeChatLayout);
        // With no WeChat app installed, the button only shows a toast, so the test then injects
        // the answer itself.
        toast("请安装微信客户端");
        weChatAnswers("j08");
        // The entry screen hands the code on asynchronously, so the test waits until some screen
        // has been started before it opens the bind screen.
        Harness.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BindPhoneActivity bind = open(BindPhoneActivity.class);
        click(bind, R.id.tvBind);
        toast("请输入手机号");
        String phone = "13900000808";
        type(bind, R.id.etPhone, phone);
        click(bind, R.id.tvBind);
        toast("请输入验证码");
        click(bind, R.id.tvSendCode);
        // Sending the code first shows a grid of eight picture tiles. Submitting with none
        // selected fails, and the grid reloads.
        Harness.idleUntil(() -> bind.findViewById(R.id.recyclerCode) != null);
        RecyclerView tiles = bind.findViewById(R.id.recyclerCode);
        Harness.idleUntil(() -> tiles.getChildCount() == 8);
        PopForgetAdapter tilesAdapter = (PopForgetAdapter) tiles.getAdapter();
        int first = tilesAdapter.getData().get(0).getImg_id();
        click(bind, R.id.tvSubmit);
        toast("图形验证码错误，请重新选择");
        // The test waits until the first tile's id has changed and the list has settled. Only then
        // do the view holders match the new data that the clicks below use.
        Harness.idleUntil(() -> tilesAdapter.getData().get(0).getImg_id() != first && !tiles.isLayoutRequested() && !tiles.hasPendingAdapterUpdates());
        State state = Harness.server().state();
        Set<String> right;
        synchronized (state) {
            // State.captcha gives, per phone, the set of correct tile ids as strings; each tile
            // whose id is in the set gets tapped.
            right = state.captcha.get(phone);
        }
        for (int p = 0; p < 8; p++) {
            if (right.contains(String.valueOf(tilesAdapter.getData().get(p).getImg_id()))) {
                tiles.findViewHolderForAdapterPosition(p).itemView.performClick();
            }
        }
        click(bind, R.id.tvSubmit);
        TextView send = bind.findViewById(R.id.tvSendCode);
        // Once the countdown text shows on the send button, the SMS code has been stored in
        // State.sms.
        Harness.idleUntil(() -> send.getText().toString().startsWith("倒计时"));
        synchronized (state) {
            type(bind, R.id.etCode, state.sms.get(phone + ":3"));
        }
        click(bind, R.id.tvBind);
        Harness.idleUntil(bind::isFinishing);
        toast("绑定成功");
        // Binding finishes the login screen as well as the bind screen.
        assertTrue(login.isFinishing());
        open(MainActivity.class);
        synchronized (state) {
            assertEquals("wx-j08", state.userByPhone(phone).unionid);
            assertEquals(state.userByPhone(phone).id, SPUtils.getInstance().getInt("user_id"));
        }

        // Second part of the test: the same WeChat code, now bound to the phone, logs straight in
        // and saves the same user id.
        SPUtils.getInstance().clear();
        Harness.launch();
        login = open(LoginActivity.class);
        weChatAnswers("j08");
        toast("登录成功");
        Harness.idleUntil(login::isFinishing);
        open(MainActivity.class);
        synchronized (state) {
            assertEquals(state.userByPhone(phone).id, SPUtils.getInstance().getInt("user_id"));
        }
    }

    @Test
    public void companyRegistrationScreensOpen() throws Exception {
        openLogin();
        click(login, R.id.companyRegisterLayout);
        click(open(CompanyRegisterActivity.class), R.id.btnNext);
        CompanyRegisterInfoActivity info = open(CompanyRegisterInfoActivity.class);
        assertEquals("企业注册", ((TextView) info.findViewById(R.id.tv_title2)).getText().toString());
    }

    @Test
    public void code999ClosesEverythingAndOpensLogin() throws Exception {
        openLogin();
        loginByPhone("13800000004");
        MainActivity main = open(MainActivity.class);
        State state = Harness.server().state();
        synchronized (state) {
            state.login(state.userByPhone("13800000004"));
        }
        main.<BottomNavigationView>findViewById(R.id.nav_view).setSelectedItemId(R.id.menu_work);
        Harness.idleUntil(main::isFinishing);
        assertFalse(SPUtils.getInstance().getBoolean("isLogin"));
        open(LoginActivity.class);
    }

    @Test
    public void kickByOtherDeviceOpensLoginAndNextLoginChatsAgain() throws Exception {
        openLogin();
        loginByPhone("13800000004");
        MainActivity main = open(MainActivity.class);
        // Robolectric only records the service start; the test builds ChatService from that
        // recorded intent itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(ChatService.class.getName(), service.getComponent().getClassName());
        chat = Robolectric.buildService(ChatService.class, service).create().startCommand(0, 1);
        // the service now runs until stopped, and the system lists it so
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(login, ChatService.class);
        shadowOf((ActivityManager) login.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        // Waits until the Netty client reports a connection to the server's socket.
        Harness.idleUntil(NettyClient.getInstance()::getConnectStatus);

        State state = Harness.server().state();
        String token;
        int uid;
        synchronized (state) {
            uid = state.userByPhone("13800000004").id;
            // A fresh server-side login gives the token that the other device presents.
            token = state.login(state.userByPhone("13800000004"));
        }
        // A raw socket to Harness's socket port plays the other device. It writes one frame
        // carrying that token and the user id, which the server is expected to pass on to the app
        // as a kick.
        try (Socket other = new Socket("127.0.0.1", Harness.server().socketPort())) {
            OutputStream out = other.getOutputStream();
            out.write(("hhtc://{\"token\":\"" + token + "\",\"user_id\":" + uid + ",\"body\":{\"type\":1}}://hhtc").getBytes(StandardCharsets.UTF_8));
            out.flush();
            toast("你的账号已在其他设备登录，请注意账号安全！");
        }
        // Both conditions must hold: main is finishing, and the chat connection is closed.
        Harness.idleUntil(() -> main.isFinishing() && !NettyClient.getInstance().getConnectStatus());
        login = open(LoginActivity.class);
        assertFalse(SPUtils.getInstance().getBoolean("isLogin"));

        loginByPhone("13800000004");
        open(MainActivity.class);
        service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull("chat not started again", service);
        // The same service controller is reused with the new intent and start id 2; the check is
        // that it connects again.
        chat.withIntent(service).startCommand(0, 2);
        Harness.idleUntil(NettyClient.getInstance()::getConnectStatus);
    }

    @Test
    public void tabsSwitchAndChatServiceStarts() throws Exception {
        MainActivity main = openMain("13800000003");
        // Opening main records a start of ChatService before any tab is touched.
        assertEquals(ChatService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // ids and tabs are parallel arrays. After each selection, exactly one visible fragment
        // must be left, and it must be of the matching class.
        int[] ids = {R.id.menu_contacts, R.id.menu_work, R.id.menu_calender, R.id.menu_docs, R.id.menu_message};
        Class<?>[] tabs = {ContactsFragment.class, WorkFragment.class, CalendarFragment.class, DocsFragment.class, MsgFragment.class};
        for (int i = 0; i < ids.length; i++) {
            nav.setSelectedItemId(ids[i]);
            idle();
            List<Class<?>> shown = new ArrayList<>();
            for (Fragment f : main.getSupportFragmentManager().getFragments()) if (f.isVisible()) shown.add(f.getClass());
            assertEquals(Collections.singletonList(tabs[i]), shown);
        }
    }

    /** ⊕ → 扫一扫, and the camera screen answers with what it read. */
    private void scan(MainActivity main, int type, String text) {
        // Opens the ⊕ menu, taps the scan item, checks that CaptureActivity was started for a
        // result, and feeds back result_type and result_string as that screen's answer.
        click(main, R.id.iv_msg_add);
        click(main, R.id.ll_qrcode);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), camera.intent.getComponent().getClassName());
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("result_type", type).putExtra("result_string", text));
        idle();
    }

    @Test
    public void scanOpensGroupOrProjectInviteOrCopiesText() throws Exception {
        MainActivity main = openMain("13800000002");
        // Renders the group QR code for team 909 and decodes it from its pixels with ZXing, so the
        // scan gets back the same text the app encoded.
        Activity code = open(ChatGroupQRCodeActivity.class, new Intent(main, ChatGroupQRCodeActivity.class)
                .putExtra("dbv2ChatTeam", new DBV2ChatTeam(909, "j08群", null, 0)));
        Bitmap qr = ((BitmapDrawable) code.<ImageView>findViewById(R.id.ivQRCode).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        scan(main, 1, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText());
        assertEquals(909, started(ShareGroupDetailActivity.class).getIntExtra("rid", 0));

        ProjectDetailBean project = new ProjectDetailBean();
        project.setName("j08项目");
        // Shows the share popup for project 808. Its tvHonghu item starts ChooseChatActivity,
        // whose path extra is then scanned.
        new XPopup.Builder(main).asCustom(new PopShare(main, project, 808)).show();
        idle();
        click(main, R.id.tvHonghu);
        scan(main, 1, started(ChooseChatActivity.class).getStringExtra("path"));
        assertEquals(808, started(ProjectDetailActivity.class).getIntExtra("project_id", 0));

        // Text that is not an invite offers a copy action, and the copied text must reach the
        // clipboard unchanged.
        scan(main, 1, "j08 纯文本");
        find(main.getWindow().getDecorView(), "复制").performClick();
        toast("复制成功");
        assertEquals("j08 纯文本", ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        // A result of type 2 with no text counts as a failed scan.
        scan(main, 2, null);
        toast("解析二维码失败");
        // an invite whose id is missing or not a number fails the same way
        scan(main, 1, "https://share.example/profx?id=");
        toast("解析二维码失败");
        scan(main, 1, "https://teamapp.example/jointeam?id=j08");
        toast("解析二维码失败");
    }

    @Test
    public void searchUserOpensProfile() throws Exception {
        MainActivity main = openMain("13800000003");
        click(main, R.id.tvSearch);
        SearchUserActivity search = open(SearchUserActivity.class);
        click(search, R.id.tvSearch);
        toast("请输入搜索内容");
        type(search, R.id.etContent, "13800000002");
        click(search, R.id.tvSearch);
        RecyclerView list = search.findViewById(R.id.recyclerView);
        // Search results arrive asynchronously; exactly one row is expected for the searched
        // phone.
        Harness.idleUntil(() -> list.getChildCount() == 1);
        list.getChildAt(0).performClick();
        Activity profile = open(ContactsDetailActivity_V2.class);
        // The profile fills in after its request is answered, so the test waits for the name
        // rather than asserting it at once.
        Harness.idleUntil(() -> find(profile.getWindow().getDecorView(), "李四") != null);
    }
}
