/*
 * Lets a logged-in user pick one of their stored chats as the target of a share, where the shared
 * item is either an http(s) invite link or a local file path handed in by the caller. The chat
 * list is read from the local LitePal table on a worker thread and attached to the list on the
 * main thread. A tapped row sends a link at once, while a file goes through the handler: code 1000
 * shows a confirmation popup, and confirming posts code 1001, which uploads the file and then
 * sends the message. Send results arrive on the BusUtils socket tag and show a toast.
 */
package com.obvolio.company.project.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.share.ChooseChatAdapter;
import com.obvolio.company.project.bean.share.ShareBean;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.pop.PopAcceptShare;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.login.LoginActivity;
import com.obvolio.company.project.util.ShareMessageUtil;
import com.obvolio.company.project.util.UploadFileUtil_V2;
import com.obvolio.company.project.view.SpacesItemDecoration;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;

public class ChooseChatActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * The shared item, a URL or a local file path, read from the "path" extra.
     */
    private String path;
    private List<DBV2ChatList> chatLists;
    private ChooseChatAdapter mAdapter;
    private UploadFileUtil_V2 uploadUtil;

    /**
     * Set only in the file branch of a row tap and read again by the 1001 upload step, so that
     * step relies on a tap having run first.
     */
    private File file;
    /**
     * Avatar of the tapped row, kept so the popup built in the handler can show it.
     */
    private String avatar;
    private String name;

    /**
     * Opens this screen only when the stored "isLogin" flag is true; otherwise the login screen
     * opens and path and name are not passed on.
     */
    public static void startChooseChatActivity(Context context, String path, String name) {
        if (SPUtils.getInstance().getBoolean("isLogin")) {
            Intent intent = new Intent(context, ChooseChatActivity.class);
            intent.putExtra("path", path);
            intent.putExtra("name", name);
            context.startActivity(intent);
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    @Override
    protected void initViews() {

        setBackImage(0);
        setBackText("取消");
        setTitleText("选择好友");
        setTitleBackgroundColor(android.R.color.transparent);
        hideTitleBottomView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5)));
    }

    @Override
    protected void initDatas() {

        // Paired with the unregister in onDestroy; without it onSocketSendStatus never receives
        // send results.
        BusUtils.register(this);

        uploadUtil = new UploadFileUtil_V2(this);
        path = getIntent().getStringExtra("path");
        name = getIntent().getStringExtra("name");
        new Thread(() -> {

            // Only chats whose userId equals the stored user_id are listed; the int is turned into
            // a string to fit the query argument.
            chatLists = LitePal.where("userId = ?", String.valueOf(SPUtils.getInstance().getInt("user_id"))).find(DBV2ChatList.class);

            mAdapter = new ChooseChatAdapter(chatLists, (position, chatName, avatar) -> {

                // A path with an http or https scheme is treated as a link and sent directly; any
                // other path is treated as a local file.
                if (path.startsWith("http://") || path.startsWith("https://")) {

                    if (path.startsWith("https://share.example/profx?id=")) {

                        // The last argument is true for every chat type except 1, e.g. type 2
                        // gives true; a link matching neither known prefix sends nothing.
                        ShareMessageUtil.sendShareMsg(chatLists.get(position).getToUserId(), name, SPUtils.getInstance().getString("name") + " 邀您成为项目成员一起看看吧！", "", path, chatLists.get(position).getType() != 1);
                    } else if (path.startsWith("https://teamapp.example/jointeam?id=")) {

                        ShareMessageUtil.sendShareMsg(chatLists.get(position).getToUserId(), name, SPUtils.getInstance().getString("name") + " 邀您加入" + name + "！", SPUtils.getInstance().getString("group_avatar"), path, chatLists.get(position).getType() != 1);
                    }
                } else {

                    this.avatar = avatar;
                    file = new File(path);
                    // The bean carries recipient id, chat name, file name, path and chat type, and
                    // is handed to the handler as message 1000, which builds the confirmation
                    // popup.
                    ShareBean sb = new ShareBean(chatLists.get(position).getToUserId(), chatName, file.getName(), path, chatLists.get(position).getType());
                    Message msg = new Message();
                    msg.what = 1000;
                    msg.obj = sb;
                    handler.sendMessage(msg);
                }
            });
            // The list is read on this thread; the views are set on the main thread.
            runOnUiThread(() -> {
                recyclerView.setAdapter(mAdapter);
                // Set after the adapter is attached, so an account with no chats shows the
                // empty-data layout instead of a blank list.
                mAdapter.setEmptyView(R.layout.view_empty_data);
            });
        }).start();
    }

    /**
     * Created while the activity is constructed, so it uses the main thread's looper; returning
     * false lets the default handleMessage run as well.
     */
    private Handler handler = new Handler(msg -> {

        if (msg.what == 1000) {

            ShareBean sb = (ShareBean) msg.obj;

            new XPopup.Builder(ChooseChatActivity.this).asCustom(new PopAcceptShare(ChooseChatActivity.this, avatar, sb, new PopAcceptShare.OnSubmitListener() {

                @Override
                public void onSubmit() {
                    // Confirmation is routed back through the handler as 1001 instead of uploading
                    // inside the popup callback.
                    Message msg = new Message();
                    msg.what = 1001;
                    msg.obj = sb;
                    handler.sendMessage(msg);
                }
            })).show();
        } else if (msg.what == 1001) {

            ShareBean sb = (ShareBean) msg.obj;
            // Uploads the file kept in the field; inside the callback, name is the uploaded name,
            // not the activity's field, and it overwrites the bean's share name before sending.
            uploadUtil.upload(file, (url, name) -> {

                sb.setShareName(name);
                sb.setShareUrl(url);
                ShareMessageUtil.sendShareMsg(file, sb);
            });
        }
        return false;
    });

    @Override
    protected void initListener() {

        findViewById(R.id.tvTXL).setOnClickListener(v -> {
            TXLActivity.startTXLActivity(this, path, name);
        });

        findViewById(R.id.tvGroupChat).setOnClickListener(v -> {
            GroupListActivity_V2.startGroupListActivity(this, path, name);
        });
    }

    @BusUtils.Bus(tag = "TAG_SOCKET_SEND_STATUS")
    public void onSocketSendStatus(int status) {

        // Status 1 shows the success toast; any other value shows the failure toast.
        if (status == 1) {
            ToastUtils.showShort("分享成功");
        } else {
            ToastUtils.showShort("分享失败");
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    // 生命周期
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected int getContentViewId() {
        return R.layout.activity_choose_chat;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
