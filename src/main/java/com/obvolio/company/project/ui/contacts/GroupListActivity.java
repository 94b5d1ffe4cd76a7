/*
 * Shows a list of entries fetched once from the server and opens a group chat screen when one is
 * tapped. initViews prepares the RecyclerView. initDatas attaches an adapter backed by
 * groupListBeans and fills that list when getFriendList, called with FriendListBody(1), succeeds.
 * initListener reads the same list by position, saves a DBV2ChatTeam row and passes a fresh
 * DBV2ChatList to ChatGroupActivity.
 */
package com.obvolio.company.project.ui.contacts;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.GroupListAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.FriendListBody;
import com.obvolio.company.project.bean.GroupListBean;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.chat.ChatGroupActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 群聊列表
 **/
public class GroupListActivity extends BaseActivity {

    private RecyclerView recyclerView_group;
    private GroupListAdapter mAdapter;
    /**
     * Backing list shared with mAdapter and the click handler. It is only appended to, so the
     * adapter must be notified after each change.
     */
    private List<GroupListBean> groupListBeans = new ArrayList<>();

    @Override
    protected void initViews() {
        setTitleText2("群聊");
        hideRightBtn2();
        setTitleBackgroundColor(android.R.color.white);
        recyclerView_group = findViewById(R.id.recyclerView_group);
        recyclerView_group.setLayoutManager(new WrapContentLinearLayoutManager(this));
    }

    @Override
    protected void initDatas() {
        // The adapter wraps groupListBeans itself, so later addAll calls on that list appear after
        // notifyDataSetChanged without building a new adapter.
        mAdapter = new GroupListAdapter(groupListBeans);
        recyclerView_group.setAdapter(mAdapter);
        // The adapter shows this layout while the list is empty, both before the request returns
        // and when it returns no items.
        mAdapter.setEmptyView(R.layout.view_empty_data);
        HttpsUtil.getInstance(this).getFriendList(new FriendListBody(1), new HttpsCallback() {
            @Override
            public void success(Object result) {
                // The response object is turned back into JSON and parsed as a GroupListBean
                // array. Appending instead of replacing the list keeps the adapter's reference
                // valid.
                List<GroupListBean> groupList = ParseUtils.parseJsonArray(GsonUtils.toJson(result), GroupListBean.class);
                groupListBeans.addAll(groupList);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initListener() {
        // mAdapter is only created in initDatas, so this relies on initDatas having run before
        // initListener.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                DBV2ChatTeam chatTeam = new DBV2ChatTeam();
                chatTeam.setTeamId(groupListBeans.get(position).getGid());
                chatTeam.setTeamName(groupListBeans.get(position).getGname());
                // Stores the team id and name locally before the chat opens, with the gid as the
                // teamId condition so the row for that group is updated or saved.
                chatTeam.saveOrUpdate("teamId = ?", String.valueOf(groupListBeans.get(position).getGid()));

                DBV2ChatList dbv2ChatList = new DBV2ChatList();
                // Type 2 is the same value NewGroupChatActivity uses when it creates a group chat
                // row.
                dbv2ChatList.setType(2);
                dbv2ChatList.setTop(groupListBeans.get(position).getIs_top());
                dbv2ChatList.setWaitReadNo(0);
                dbv2ChatList.setSort(0);
                // Stored in seconds, so 1,700,000,000,123 ms becomes 1,700,000,000.
                dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
                dbv2ChatList.setUserId(SPUtils.getInstance().getInt("user_id"));
                // For a group entry the gid goes into toUserId, the same field
                // NewGroupChatActivity fills with a newly created group id.
                dbv2ChatList.setToUserId(groupListBeans.get(position).getGid());
                Intent intent = new Intent();
                intent.setClass(context, ChatGroupActivity.class);
                intent.putExtra("intentData", dbv2ChatList);
                startActivity(intent);
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_group_list;
    }
}
