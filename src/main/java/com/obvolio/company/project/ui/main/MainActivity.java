/*
 * Hosts the five main tabs as fragments and switches between them from the bottom navigation bar,
 * restyling the status bar for each tab. The fragments are created once, kept in a list and never
 * replaced; setFragmentPosition hides the one at lastIndex and adds or shows the chosen one, so
 * lastIndex has to track the visible tab. When data is set up it registers for bus events and
 * starts the chat service if needed. A QR_CODE bus event opens the scanner, and onActivityResult
 * sends group and project invitation links to their screens or offers to copy any other scanned
 * text.
 */
package com.obvolio.company.project.ui.main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obvolio.company.project.R;
import com.obvolio.company.project.service.ChatService;
import com.obvolio.company.project.tcp.netty.NettyClient;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.main.fragment.CalendarFragment;
import com.obvolio.company.project.ui.main.fragment.ContactsFragment;
import com.obvolio.company.project.ui.main.fragment.DocsFragment;
import com.obvolio.company.project.ui.main.fragment.MsgFragment;
import com.obvolio.company.project.ui.main.fragment.WorkFragment;
import com.obvolio.company.project.ui.share.ShareGroupDetailActivity;
import com.obvolio.company.project.ui.work.ProjectDetailActivity;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {

    /**
     * Starts this screen with a plain explicit intent that carries no extras.
     */
    public static void startMainActivity(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    /**
     * One fragment per tab, in the order the navigation switch uses: 0 messages, 1 contacts, 2
     * work, 3 calendar, 4 docs.
     */
    private List<Fragment> mFragments;
    /**
     * Index of the fragment now shown. It starts at 0, the same position initViews shows first.
     */
    private int lastIndex;
    private BottomNavigationView nav_view;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        nav_view = findViewById(R.id.nav_view);
        mFragments = new ArrayList<>();
        mFragments.add(new MsgFragment());
        mFragments.add(new ContactsFragment());
        mFragments.add(new WorkFragment());
        mFragments.add(new CalendarFragment());
        mFragments.add(new DocsFragment());
        // Shows the messages tab first. Because lastIndex is still 0, this call hides and then
        // shows the same fragment, adding it on the way.
        setFragmentPosition(0);

    }

    @Override
    protected void initDatas() {
        // Registers the tagged bus handlers such as onQRCode. onDestroy unregisters them.
        BusUtils.register(this);
        // Starts ChatService when it is not running, or again after a logout or kick closed its socket.
        if (!ServiceUtils.isServiceRunning(ChatService.class) || !NettyClient.getInstance().isConnecting()) {
            startService(new Intent(this, ChatService.class));
        }
    }


    @Override
    protected void initListener() {
        initBottomNavigation();
    }

    public void initBottomNavigation() {
        // Maps each menu item id to its fragment position. Returning true lets the navigation bar
        // mark the tapped item as selected.
        nav_view.setOnNavigationItemSelectedListener((item) -> {
            switch (item.getItemId()) {
                case R.id.menu_message:
                    setFragmentPosition(0);
                    break;
                case R.id.menu_contacts:
                    setFragmentPosition(1);
                    break;
                case R.id.menu_work:
                    setFragmentPosition(2);
                    break;
                case R.id.menu_calender:
                    setFragmentPosition(3);
                    break;
                case R.id.menu_docs:
                    setFragmentPosition(4);
                    break;
            }
            return true;
        });
    }

    /**
     * Restyles the status bar for the tab, then uses one transaction to hide the previous fragment
     * and show the target. Each fragment is added to the container only on its first visit, so its
     * views and state last across tab switches. position must be 0 to 4, because mFragments.get
     * throws for any other index.
     */
    private void setFragmentPosition(int position) {
        switch (position) {
            case 0:
                ImmersionBar.with(this)
                        .statusBarDarkFont(true)   //状态栏字体是深色
                        .statusBarColor(android.R.color.white)
                        .fitsSystemWindows(true)
                        .init();
                break;
            // Only the contacts tab gets the light grey bar. Every other tab uses white with dark
            // text.
            case 1:
                ImmersionBar.with(this)
                        .statusBarDarkFont(true)
                        .statusBarColor(R.color.color_f0f0f0)
                        .fitsSystemWindows(true)
                        .init();
                break;
            case 2:
            case 3:
            case 4:
                ImmersionBar.with(this)
                        .statusBarDarkFont(true)
                        .statusBarColor(android.R.color.white)
                        .fitsSystemWindows(true)
                        .init();
                break;
        }
        //开启事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = mFragments.get(position);
        Fragment lastFragment = mFragments.get(lastIndex);
        // Updated before the commit, so the next call hides this fragment.
        lastIndex = position;
        //隐藏
        transaction.hide(lastFragment);
        // A fragment that is already added is only shown here, which keeps each one added exactly
        // once.
        if (!fragment.isAdded()) {
            transaction.add(R.id.nav_host_fragment, fragment);
        }
        //显示目标fragment
        transaction.show(fragment);
        // Commits even after the activity has saved its state, so a tab switch at that moment does
        // not throw. The change can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, this also finishes any MainActivity instances that
        // ActivityUtils tracks.
        ActivityUtils.finishActivity(MainActivity.class);
    }


    /**
     * Runs when a bus message tagged QR_CODE is posted while this activity is registered. It opens
     * the scanner with request code 200, the same code onActivityResult checks for.
     */
    @BusUtils.Bus(tag = "QR_CODE")
    public void onQRCode() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 200);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //处理扫描结果
        if (requestCode == 200 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // A result_type of 1 carries the scanned text in result_string. A value of 2 is shown
            // as a decode failure, and any other value does nothing.
            if (bundle.getInt("result_type") == 1) {
                String result = bundle.getString("result_string");
                if (StringUtils.isEmpty(result)) return;

                //群邀请
                if (result.startsWith("https://teamapp.example/jointeam?id=")) {
                    // 36 is the length of the join-team prefix, so the text after it starts with
                    // the id. For example, "42&x=1" splits to "42". A missing or non-numeric id
                    // is reported as a failed decode.
                    String[] resArray = result.substring(36).split("&");
                    int id;
                    try {
                        id = Integer.parseInt(resArray[0]);
                    } catch (NumberFormatException e) {
                        ToastUtils.showShort("解析二维码失败");
                        return;
                    }
                    ShareGroupDetailActivity.startShareGroupDetailActivity(this, id);
                    return;
                }

                //项目邀请
                if (result.startsWith("https://share.example/profx?id=")) {
                    // 31 is the length of this prefix. The variant with a slash before "?id=" is
                    // 32 long and is handled below. A missing or non-numeric id is reported as a
                    // failed decode, here and below.
                    String[] resArray = result.substring(31).split("&");
                    int id;
                    try {
                        id = Integer.parseInt(resArray[0]);
                    } catch (NumberFormatException e) {
                        ToastUtils.showShort("解析二维码失败");
                        return;
                    }
                    // The parsed id is passed to ProjectDetailActivity as an int extra named
                    // project_id.
                    Intent intent = new Intent(this, ProjectDetailActivity.class);
                    intent.putExtra("project_id", id);
                    startActivity(intent);
                    return;
                } else if (result.startsWith("https://share.example/profx/?id=")) {
                    String[] resArray = result.substring(32).split("&");
                    int id;
                    try {
                        id = Integer.parseInt(resArray[0]);
                    } catch (NumberFormatException e) {
                        ToastUtils.showShort("解析二维码失败");
                        return;
                    }
                    Intent intent = new Intent(this, ProjectDetailActivity.class);
                    intent.putExtra("project_id", id);
                    startActivity(intent);
                    return;
                }

                //格式未知
                new XPopup.Builder(this).popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asConfirm("扫描结果", result, "取消", "复制", () -> {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            ClipData clipData = ClipData.newPlainText("Label", result);
                            cmb.setPrimaryClip(clipData);
                            ToastUtils.showShort("复制成功");
                        }, () -> {
                        }, false)
                        .show();
            } else if (bundle.getInt("result_type") == 2) {
                ToastUtils.showShort("解析二维码失败");
            }
        }
    }
}
