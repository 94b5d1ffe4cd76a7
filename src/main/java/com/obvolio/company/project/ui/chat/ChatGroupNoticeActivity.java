/*
 * Lists a team's announcements, lets the user delete one from a swipe-left menu, and opens the add
 * screen from the title's right button. The team row comes in the "dbv2ChatTeam" extra, and its
 * team id drives the list, delete and add requests. getNoticeList replaces groupNotices in place
 * and switches between the list and the empty placeholder. It runs once in initDatas and again
 * whenever ChatGroupNoticeAddActivity posts TAG_ADD_GROUP_NOTICE over BusUtils. A delete changes
 * the list only after the server replies.
 */
package com.obvolio.company.project.ui.chat;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ChatGroupNoticeAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.GroupNotice;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.obvolio.company.project.view.WrapContentLinearLayoutManager;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ChatGroupNoticeActivity extends BaseActivity {

    private RelativeLayout emptyLayout;
    private SwipeRecyclerView recyclerView;

    private ChatGroupNoticeAdapter mAdapter;
    /**
     * Shared by reference with mAdapter; each change here is followed by a notify call.
     */
    private List<GroupNotice> groupNotices = new ArrayList<>();
    private DBV2ChatTeam dbv2ChatTeam;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat_group_notice;
    }

    @Override
    protected void initViews() {
        setTitleText("群公告");
        showRightBtn();
        emptyLayout = findViewById(R.id.emptyLayout);
        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10)));

        // Every row gets the same single right-side item, so on that side menu index 0 is always
        // the delete item.
        SwipeMenuCreator swipeMenuCreator = (swipeLeftMenu, swipeRightMenu, position) -> {
            SwipeMenuItem deleteItem = new SwipeMenuItem(context)
                    .setText("删除")
                    .setTextColor(ContextCompat.getColor(context, android.R.color.white))
                    .setTextSize(16)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.color_F25510))
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
                    .setWidth(SizeUtils.dp2px(60));
            swipeRightMenu.addMenuItem(deleteItem);
        };
        recyclerView.setSwipeMenuCreator(swipeMenuCreator);

        recyclerView.setOnItemMenuClickListener(new OnItemMenuClickListener() {
            @Override
            public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
                // The menu is closed before the request is sent, so it does not stay open while
                // waiting for the reply.
                menuBridge.closeMenu();
                int menuPosition = menuBridge.getPosition();
                // Only the right side acts. The creator above never adds left-side items.
                if (menuBridge.getDirection() == SwipeRecyclerView.RIGHT_DIRECTION) {
                    if (menuPosition == 0) {
                        // The row is removed locally only after the server succeeds, found again by
                        // the notice id captured when the item was clicked.
                        int noticeId = groupNotices.get(adapterPosition).getId();
                        HttpsUtil.getInstance(context).delGroupNotice(dbv2ChatTeam.getTeamId(), noticeId, new HttpsCallback() {
                            @Override
                            public void success(Object object) {
                                // If a reload has already dropped this notice when the reply
                                // arrives, the loop finds nothing and leaves the list unchanged.
                                // Otherwise notifyItemRemoved updates just that row.
                                for (int i = 0; i < groupNotices.size(); i++) {
                                    if (groupNotices.get(i).getId() == noticeId) {
                                        groupNotices.remove(i);
                                        mAdapter.notifyItemRemoved(i);
                                        break;
                                    }
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected void initDatas() {
        // Registered before the first load so a TAG_ADD_GROUP_NOTICE post reaches onAddNotice;
        // onDestroy unregisters it.
        BusUtils.register(this);
        dbv2ChatTeam = (DBV2ChatTeam) getIntent().getSerializableExtra("dbv2ChatTeam");
        // The adapter is attached before getNoticeList runs, because that request's callback
        // notifies mAdapter.
        mAdapter = new ChatGroupNoticeAdapter(groupNotices);
        recyclerView.setAdapter(mAdapter);
        getNoticeList();
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // The add screen reads this team id back as the int extra "id".
        startActivity(new Intent(this, ChatGroupNoticeAddActivity.class).putExtra("id", dbv2ChatTeam.getTeamId()));
    }

    /**
     * Posted by ChatGroupNoticeAddActivity after its add request succeeds. Reloading the full list
     * picks up the new notice.
     */
    @BusUtils.Bus(tag = "TAG_ADD_GROUP_NOTICE")
    public void onAddNotice() {
        getNoticeList();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }

    private void getNoticeList() {
        HttpsUtil.getInstance(this).getGroupNoticeList(dbv2ChatTeam.getTeamId(), object -> {
            List<GroupNotice> list = ParseUtils.parseJsonArray(GsonUtils.toJson(object), GroupNotice.class);
            groupNotices.clear();
            groupNotices.addAll(list);
            mAdapter.notifyDataSetChanged();

            // Visibility is set only here, after each full reload. An empty result shows the
            // placeholder and hides the list.
            if (CollectionUtils.isEmpty(groupNotices)) {
                emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });
    }
}
