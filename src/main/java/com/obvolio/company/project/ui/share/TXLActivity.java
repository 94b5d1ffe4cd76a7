/*
 * Lists the user's friends and shares something with the contact that is tapped, in one of two
 * modes chosen by the "name" extra. With no name, sharePath is treated as a local file. A popup
 * confirms the share, the file is uploaded, and the result is passed through the handler to
 * ShareMessageUtil. With a name, sharePath is a link, and its prefix selects which invite message
 * is sent. The outcome of the send arrives later on the BusUtils tag "TAG_SOCKET_SEND_STATUS",
 * which is registered in initDatas and unregistered in onDestroy.
 */
package com.obvolio.company.project.ui.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.TXLAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.FriendListBody;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.bean.share.ShareBean;
import com.obvolio.company.project.pop.PopAcceptShare;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.util.ShareMessageUtil;
import com.obvolio.company.project.util.UploadFileUtil_V2;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.obvolio.company.project.view.indexablerecyclerview.IndexableLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TXLActivity extends BaseActivity {

    /**
     * Message code that the handler checks before sending.
     */
    private static final int SEND_MSG = 1000;

    /**
     * These two fields are assigned by TXLActivity_ViewBinding.
     */
    @BindView(R.id.refreshTXL)
    SmartRefreshLayout refreshTXL;
    @BindView(R.id.indexableLayout)
    IndexableLayout indexableLayout;

    private TXLAdapter txlAdapter;
    private List<ContactsBean> beanList = new ArrayList<>();
    /**
     * This holds either a file path or a link, depending on whether name is empty.
     */
    private String sharePath;
    private String name;
    private UploadFileUtil_V2 uploadUtil;

    /**
     * The handler is created with the activity, so its callback runs on that thread's looper. It
     * reads sharePath when the message is handled and takes the ShareBean from msg.obj.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == SEND_MSG) {
            ShareMessageUtil.sendShareMsg(new File(sharePath), (ShareBean) msg.obj);
        }
        return false;
    });

    @Override
    protected int getContentViewId() {
        return R.layout.activity_txl;
    }

    /**
     * Passing an empty or null name selects the file-upload path in the item click listener.
     */
    public static void startTXLActivity(Context context, String sharePath, String name) {
        Intent intent = new Intent(context, TXLActivity.class);
        intent.putExtra("sharePath", sharePath);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setTitleText("通讯录");
        indexableLayout.setLayoutManager(new LinearLayoutManager(this));
        indexableLayout.getRecyclerView().addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5)));
        indexableLayout.setCompareMode(0);
        indexableLayout.setIndexBarVisibility(false);
    }

    @Override
    protected void initDatas() {
        // This registration must stay paired with the unregister in onDestroy so
        // onSocketSendStatus stops receiving events after the activity ends.
        BusUtils.register(this);
        sharePath = getIntent().getStringExtra("sharePath");
        name = getIntent().getStringExtra("name");
        LogUtils.e("sharePath = " + sharePath);
        LogUtils.e("name = " + name);
        uploadUtil = new UploadFileUtil_V2(this);
        txlAdapter = new TXLAdapter(this);
        indexableLayout.setAdapter(txlAdapter);
        getTXLList();
    }

    @Override
    protected void initListener() {
        refreshTXL.setOnRefreshListener(refreshLayout -> {
            getTXLList();
        });


        // Rows with a negative originalPosition are ignored.
        txlAdapter.setOnItemContentClickListener((currentPosition, originalPosition, itemContentPosition, entity) -> {
            if (originalPosition >= 0) {
                if (StringUtils.isEmpty(name)) {
                    ShareBean bean = new ShareBean(entity.getId(), entity.getName(), FileUtils.getFileName(sharePath), sharePath, 1);
                    new XPopup.Builder(this)
                            .asCustom(new PopAcceptShare(this, entity.getAvatar(), bean, () -> {
                                // Upload the file first, then send the share message on the main thread
                                uploadUtil.upload(new File(sharePath), (url, name) -> {
                                    // The upload callback's name parameter shadows the field, so
                                    // the bean gets the name returned by the upload.
                                    bean.setShareUrl(url);
                                    bean.setShareName(name);
                                    // The send is routed through the handler so it runs on the
                                    // handler's thread instead of the upload callback's thread.
                                    Message message = new Message();
                                    message.what = SEND_MSG;
                                    message.obj = bean;
                                    handler.sendMessage(message);
                                });
                            }))
                            .show();
                } else {
                    // The link prefix selects the invite text. A link matching neither prefix
                    // sends nothing.
                    if (sharePath.startsWith("https://share.example/profx?id=")) {
                        ShareMessageUtil.sendShareMsg(entity.getId(), name, SPUtils.getInstance().getString("name") + " 邀您成为项目成员一起看看吧！", "", sharePath, false);
                    } else if (sharePath.startsWith("https://teamapp.example/jointeam?id=")) {
                        // This variant also attaches the stored "group_avatar" value.
                        ShareMessageUtil.sendShareMsg(entity.getId(), name, SPUtils.getInstance().getString("name") + " 邀您加入" + name + "！", SPUtils.getInstance().getString("group_avatar"), sharePath, false);
                    }
                }
            }
        });
    }

    @BusUtils.Bus(tag = "TAG_SOCKET_SEND_STATUS")
    public void onSocketSendStatus(int statusCode) {
        // Status 1 counts as success, and every other value shows the failure toast.
        if (statusCode == 1) {
            ToastUtils.showShort("分享成功");
        } else {
            ToastUtils.showShort("分享失败");
        }
    }

    private void getTXLList() {
        HttpsUtil.getInstance(this).getFriendList(new FriendListBody(0), o -> {
            // A "-1" reply marks a failed fetch. It only ends an active refresh as failed and
            // leaves the current list and adapter unchanged.
            if (o.equals("-1")) {
                if (refreshTXL.getState() == RefreshState.Refreshing) {
                    refreshTXL.finishRefresh(false);
                }
            } else {
                // The refresh is only finished when one is in progress, because the initial load
                // in initDatas is not triggered by a refresh.
                if (refreshTXL.getState() == RefreshState.Refreshing) {
                    refreshTXL.finishRefresh();
                    beanList.clear();
                }
                // The list reference is replaced by the parsed result, and the new list is handed
                // to the adapter.
                beanList = ParseUtils.parseJsonArray(GsonUtils.toJson(o), ContactsBean.class);
                txlAdapter.setDatas(beanList);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
