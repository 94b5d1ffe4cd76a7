/*
 * Shows a group chat's name and members and opens the group's settings screens. The chat-list
 * entry comes in the "groupInfo" extra, and its toUserId is used as the team id to load the local
 * DBV2ChatTeam row. That row then supplies the id for every member request. Members fill a
 * five-column grid whose last two positions open NewGroupChatActivity with type 4 or type 3.
 * Pull-to-refresh or a GroupChatUserEvent reloads the list, and the exit dialog is handed to
 * ExitGroupConfirmListener.
 */
package com.obvolio.company.project.ui.chat;

import android.content.Intent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ChatGroupUsersAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.bean.event.GroupChatUserEvent;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.contacts.NewGroupChatActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.DrawableTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class ChatGroupDetailActivity extends BaseActivity {

    /**
     * Package-private so ExitGroupConfirmListener and ExitGroupCallback can read its toUserId as
     * the group id when leaving.
     */
    DBV2ChatList groupInfo;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView recyclerGroupUsers;
    private DrawableTextView tvGroupName;
    private ChatGroupUsersAdapter mAdapter;
    /**
     * Shared with mAdapter by reference, so each load changes this list in place and then notifies
     * the adapter. It is also passed whole to NewGroupChatActivity.
     */
    private List<ContactsBean> contactsBeans = new ArrayList<>();
    /**
     * Loaded once in initDatas. It is passed to the name, QR code and notice screens, and
     * onChangeGroupNameEvent renames it in place.
     */
    private DBV2ChatTeam dbv2ChatTeam;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat_group_detail;
    }

    @Override
    protected void initViews() {
        setTitleText("群聊信息");
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        recyclerGroupUsers = findViewById(R.id.recyclerGroupUsers);
        tvGroupName = findViewById(R.id.tvGroupName);
        mSmartRefreshLayout.setEnableLoadMore(false);
        mSmartRefreshLayout.setEnableOverScrollDrag(true);

        // Five columns, matching the spacing decoration below: 15dp gaps with the edge flag set,
        // so the outer margins get spacing too.
        recyclerGroupUsers.setLayoutManager(new GridLayoutManager(this, 5));
        recyclerGroupUsers.addItemDecoration(new GridSpacingItemDecoration(5, SizeUtils.dp2px(15), true));
    }

    @Override
    protected void initDatas() {
        // Registered before any request starts, so events posted while this screen is open are
        // delivered. onDestroy unregisters.
        EventBus.getDefault().register(this);
        groupInfo = (DBV2ChatList) (getIntent().getExtras().getSerializable("groupInfo"));
        // The chat entry's toUserId doubles as the team id. The first local team row with that
        // teamId supplies the shown name and the id for later requests.
        dbv2ChatTeam = LitePal.where("teamId = ?", String.valueOf(groupInfo.getToUserId())).findFirst(DBV2ChatTeam.class);
        tvGroupName.setText(dbv2ChatTeam.getTeamName());

        mAdapter = new ChatGroupUsersAdapter(this, contactsBeans);
        mAdapter.setItemClickListener((v, position) -> {
            // Positions count back from the adapter's item count. With a count of 7, a tap at 6
            // takes this branch and a tap at 5 takes the next one. Any other position does
            // nothing.
            if (position == mAdapter.getItemCount() - 1) {//删除成员
                for (ContactsBean contactsBean : contactsBeans) {
                    // Checks each member flagged as owner. If its id equals the "user_id" stored
                    // in SharedPreferences, the screen opens with type 4; otherwise a toast is
                    // shown. If no member is flagged, the tap does nothing.
                    if (contactsBean.getIs_owner() == 1) {
                        if (contactsBean.getId() == SPUtils.getInstance().getInt("user_id")) {
                            startActivity(new Intent(context, NewGroupChatActivity.class).putExtra("type", 4).putExtra("groupId", groupInfo.getToUserId()).putExtra("contactsBeans", (Serializable) contactsBeans));
                        } else {
                            ToastUtils.showShort("你不是群主");
                        }
                    }
                }
            } else if (position == mAdapter.getItemCount() - 2) {//添加成员
                // Type 3 carries the same group id and current member list, and no owner check is
                // made here.
                startActivity(new Intent(context, NewGroupChatActivity.class).putExtra("type", 3).putExtra("groupId", groupInfo.getToUserId()).putExtra("contactsBeans", (Serializable) contactsBeans));
            }
        });
        recyclerGroupUsers.setAdapter(mAdapter);

        // Initial load: contactsBeans is still empty here, so appending gives the same result as
        // the clear-then-add used by the later reloads.
        HttpsUtil.getInstance(this).getGroupUsers(dbv2ChatTeam.getTeamId(), new HttpsCallback() {
            @Override
            public void success(Object object) {
                List<ContactsBean> list = ParseUtils.parseJsonArray(GsonUtils.toJson(object), ContactsBean.class);
                contactsBeans.addAll(list);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initListener() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears before adding, so repeated refreshes don't duplicate members.
                // finishRefresh stops the spinner once the success callback runs.
                HttpsUtil.getInstance(context).getGroupUsers(dbv2ChatTeam.getTeamId(), new HttpsCallback() {
                    @Override
                    public void success(Object object) {
                        List<ContactsBean> list = ParseUtils.parseJsonArray(GsonUtils.toJson(object), ContactsBean.class);
                        contactsBeans.clear();
                        contactsBeans.addAll(list);
                        mAdapter.notifyDataSetChanged();
                        mSmartRefreshLayout.finishRefresh(true);
                    }
                });
            }
        });

        //群名称修改
        findViewById(R.id.layoutGroupName).setOnClickListener(view -> startActivity(new Intent(this, ChangeGroupNameActivity.class).putExtra("dbv2ChatTeam", dbv2ChatTeam)));
        //群二维码
        findViewById(R.id.layoutGroupQRCode).setOnClickListener(view -> startActivity(new Intent(this, ChatGroupQRCodeActivity.class).putExtra("dbv2ChatTeam", dbv2ChatTeam)));
        //群公告
        findViewById(R.id.layoutGroupNotice).setOnClickListener(view -> startActivity(new Intent(this, ChatGroupNoticeActivity.class).putExtra("dbv2ChatTeam", dbv2ChatTeam)));
        //退出群聊
        findViewById(R.id.tvExitGroup).setOnClickListener(view ->
                new XPopup.Builder(ChatGroupDetailActivity.this)
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asConfirm("提示", "是否退出群聊？", new ExitGroupConfirmListener(this, view))
                        .show()
        );
    }

    /**
     * Receives every plain String posted on the default EventBus, because EventBus matches on the
     * parameter type. The string is taken as the new group name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeGroupNameEvent(String groupName) {
        tvGroupName.setText(groupName);
        dbv2ChatTeam.setTeamName(groupName);
        // LitePal updates the rows whose teamId matches, or saves a new row when none does, so the
        // new name persists locally.
        dbv2ChatTeam.saveOrUpdate("teamId = ?", String.valueOf(dbv2ChatTeam.getTeamId()));
    }

    /**
     * Any GroupChatUserEvent triggers a full reload; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateUserEvent(GroupChatUserEvent event) {
        getGroupInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getGroupInfo() {
        HttpsUtil.getInstance(context).getGroupUsers(dbv2ChatTeam.getTeamId(), object -> {
            List<ContactsBean> list = ParseUtils.parseJsonArray(GsonUtils.toJson(object), ContactsBean.class);
            contactsBeans.clear();
            contactsBeans.addAll(list);
            mAdapter.notifyDataSetChanged();
            mSmartRefreshLayout.finishRefresh(true);
        });
    }
}
