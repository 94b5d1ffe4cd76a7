/*
 * Lists the user's groups fetched from the server and shares either a local file or an invite link
 * into the tapped group, closing the screen afterwards. The name extra picks the kind: empty means
 * a file, non-empty means a link. File shares show a confirmation popup, upload on confirm and
 * then post SEND_MSG; link shares post SEND_PROJECT_MSG with the group id at once. Both codes are
 * handled on the main thread, which sends the message and finishes the activity. Send results
 * arrive on the socket bus tag and show a toast.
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
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.GroupListAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.FriendListBody;
import com.obvolio.company.project.bean.GroupListBean;
import com.obvolio.company.project.bean.share.ShareBean;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.pop.PopAcceptShare;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.util.ShareMessageUtil;
import com.obvolio.company.project.util.UploadFileUtil_V2;
import com.obvolio.company.project.view.SpacesItemDecoration;

import java.io.File;
import java.util.List;

public class GroupListActivity_V2 extends BaseActivity {

    @BindView(R.id.recyclerView_group)
    RecyclerView recyclerGroup;

    /**
     * Local file path or invite URL, from the "sharePath" extra.
     */
    private String sharePath;
    /**
     * Empty for file shares and holding the item name for link shares; the item click branches on
     * it.
     */
    private String name;
    private UploadFileUtil_V2 uploadUtil;
    private GroupListAdapter mAdapter;

    /**
     * Handler codes: SEND_MSG sends a file after upload, SEND_PROJECT_MSG sends a link to a group
     * id.
     */
    private final static int SEND_MSG = 1000;
    private final static int SEND_PROJECT_MSG = 10010;

    public static void startGroupListActivity(Context context, String path, String name) {

        Intent intent = new Intent(context, GroupListActivity_V2.class);
        intent.putExtra("sharePath", path);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

        setTitleText2("群聊");
        hideRightBtn2();
        setTitleBackgroundColor(android.R.color.transparent);
        hideTitleBottomView();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsSystemWindows(true)
                .init();
        recyclerGroup.setLayoutManager(new LinearLayoutManager(this));
        recyclerGroup.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5), true));
    }

    @Override
    protected void initDatas() {
        // Paired with the unregister in onDestroy so send results reach onSocketSendStatus.
        BusUtils.register(this);
        uploadUtil = new UploadFileUtil_V2(this);
        sharePath = getIntent().getStringExtra("sharePath");
        name = getIntent().getStringExtra("name");
        LogUtils.e("sharePath = " + sharePath);
        LogUtils.e("name = " + name);
        getGroupList();
    }

    @BusUtils.Bus(tag = "TAG_SOCKET_SEND_STATUS")
    public void onSocketSendStatus(int status) {

        if (status == 1) {
            ToastUtils.showShort("分享成功");
        } else {
            ToastUtils.showShort("分享失败");
        }
    }

    /**
     * finish() runs after every message whatever its code, so one send closes the screen.
     */
    private Handler handler = new Handler(msg -> {

        if (msg.what == SEND_MSG) {

            ShareBean sb = (ShareBean) msg.obj;
            // A new File is built from sharePath; the bean already holds the uploaded URL and
            // name.
            ShareMessageUtil.sendShareMsg(new File(sharePath), sb);
        }else if (msg.what == SEND_PROJECT_MSG){

            // msg.obj must be an Integer group id; a sharePath matching neither prefix sends
            // nothing but the screen still finishes.
            if (sharePath.startsWith("https://share.example/profx?id=")) {

                // Group shares always pass true as the last argument, where the chat screen
                // derives it from the chat type.
                ShareMessageUtil.sendShareMsg((Integer) msg.obj, name, SPUtils.getInstance().getString("name") + " 邀您成为项目成员一起看看吧！", "", sharePath, true);
            } else if (sharePath.startsWith("https://teamapp.example/jointeam?id=")) {

                ShareMessageUtil.sendShareMsg((Integer) msg.obj, name, SPUtils.getInstance().getString("name") + " 邀您加入" + name + "！", SPUtils.getInstance().getString("group_avatar"), sharePath, true);
            }
        }
        finish();
        return false;
    });

    private void getGroupList() {

        // The result is serialised back to JSON and parsed into GroupListBean rows; the adapter is
        // created and attached inside this callback.
        HttpsUtil.getInstance(this).getFriendList(new FriendListBody(1), result -> {

            List<GroupListBean> list = ParseUtils.parseJsonArray(GsonUtils.toJson(result), GroupListBean.class);
            mAdapter = new GroupListAdapter(list);
            recyclerGroup.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener((adapter, view, position) -> {

                // Saves or updates the row keyed on teamId, so tapping the same group twice keeps
                // a single row.
                DBV2ChatTeam team = new DBV2ChatTeam();
                team.setTeamId(list.get(position).getGid());
                team.setTeamName(list.get(position).getGname());
                team.saveOrUpdate("teamId = ?", String.valueOf(list.get(position).getGid()));

                if (StringUtils.isEmpty(name)) {

                    // Chat type 2 is stored for a group file share, and the file name is the last
                    // segment of sharePath.
                    ShareBean sb = new ShareBean(list.get(position).getGid(), list.get(position).getGname(), FileUtils.getFileName(sharePath), sharePath, 2);
                    new XPopup.Builder(GroupListActivity_V2.this).asCustom(new PopAcceptShare(this, "", sb, () -> {

                        // Inside this callback name is the upload's returned name, not the field;
                        // posting to the handler makes the send and finish run on the main thread.
                        uploadUtil.upload(new File(sharePath), (url, name) -> {
                            sb.setShareUrl(url);
                            sb.setShareName(name);
                            Message msg = new Message();
                            msg.what = SEND_MSG;
                            msg.obj = sb;
                            handler.sendMessage(msg);
                        });
                    })).show();
                } else {

                    Message msg = new Message();
                    msg.what = SEND_PROJECT_MSG;
                    // The group id is boxed into msg.obj as an Integer, which the handler casts
                    // back.
                    msg.obj = list.get(position).getGid();
                    handler.sendMessage(msg);
                }
            });
        });
    }

    @Override
    protected void initListener() {

    }

    ///////////////////////////////////////////////////////////////////////////
    // 生命周期
    ///////////////////////////////////////////////////////////////////////////
    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
