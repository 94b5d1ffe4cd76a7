/*
 * Shows the signed-in user's conversation list, stored as `DBV2ChatList` rows in LitePal, and
 * keeps it current from socket messages delivered through EventBus. Each incoming message is
 * turned into a summary row (peer, kind, last message text, time, unread count) on a single
 * background thread. That row is saved or updated under the key user, peer and kind. `refreshView`
 * then reloads the user's rows and hands them to the adapter. `onResume`, the swipe menu actions
 * and message handling all end in `refreshView`. `initData` registers for events and `onDestroy`
 * unregisters.
 */
package com.obvolio.company.project.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.MsgAdapter;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatLog;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.pop.PopMsgPlus;
import com.obvolio.company.project.tcp.SocketReceiveMsgBean;
import com.obvolio.company.project.ui.base.BaseFragment;
import com.obvolio.company.project.ui.chat.ChatActivity;
import com.obvolio.company.project.ui.chat.ChatGroupActivity;
import com.obvolio.company.project.ui.main.SearchUserActivity;
import com.obvolio.company.project.view.WrapContentLinearLayoutManager;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.litepal.LitePal;

public class MsgFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Handed to `MsgAdapter` when it is built; the swipe menu creator and the menu click listener
     * index it by adapter position.
     */
    private List<DBV2ChatList> dbv2ChatLists = new ArrayList<>();
    private RelativeLayout emptyLayout;
    private AppCompatImageView iv_msg_add;
    private SwipeRecyclerView recyclerView_msg;
    private MsgAdapter msgAdapter;


    @Override
    protected int getResource() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void initView() {
        iv_msg_add = mRootView.findViewById(R.id.iv_msg_add);
        emptyLayout = mRootView.findViewById(R.id.emptyLayout);
        recyclerView_msg = mRootView.findViewById(R.id.recyclerView_msg);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView_msg.setLayoutManager(manager);

        // Each row gets two right-side items, 80 dp wide and full height. Item 0 toggles pinning,
        // labelled "置顶" when `isTop` is 0 and "取消置顶" otherwise. Item 1 is "删除", which deletes the
        // row.
        SwipeMenuCreator mSwipeMenuCreator = (leftMenu, rightMenu, position) -> {
            int itemCount = 2;
            for (int i = 0; i < itemCount; i++) {
                SwipeMenuItem menuItem = new SwipeMenuItem(getActivity());
                menuItem.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                menuItem.setTextSize(16);
                if (i == 0) {
                    if (dbv2ChatLists.get(position).isTop() == 0) {
                        menuItem.setText("置顶");
                    } else {
                        menuItem.setText("取消置顶");
                    }
                    menuItem.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_B3B3B3));
                } else {
                    menuItem.setText("删除");
                    menuItem.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_F25510));
                }
                menuItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                menuItem.setWidth(SizeUtils.dp2px(80));
                rightMenu.addMenuItem(menuItem);
            }
        };
        recyclerView_msg.setSwipeMenuCreator(mSwipeMenuCreator);
        recyclerView_msg.setOnItemMenuClickListener((menuBridge, adapterPosition) -> {
            menuBridge.closeMenu();
            int direction = menuBridge.getDirection(); // 左侧还是右侧菜单。
            // The row id is read before any database change, so the row can be found again even
            // after the list is reloaded.
            long baseObjId = dbv2ChatLists.get(adapterPosition).getBaseObjId();
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                if (menuBridge.getPosition() == 0) {
                    // The row is reloaded by id so the toggle starts from the stored `isTop`. A
                    // value of 0 becomes 1 and 1 becomes 0; any other value is saved unchanged.
                    DBV2ChatList dbv2ChatListTag = LitePal.find(DBV2ChatList.class, baseObjId);
                    int top = dbv2ChatListTag.isTop();
                    if (top == 0) {
                        dbv2ChatListTag.setTop(1);
                    } else if (top == 1) {
                        dbv2ChatListTag.setTop(0);
                    }
                    dbv2ChatListTag.save();
                } else {
                    // Only the summary row is deleted; chat log rows for that peer are not touched
                    // here.
                    LitePal.delete(DBV2ChatList.class, baseObjId);
                }
                // Both right-menu actions reload the list; a left-menu click does nothing.
                refreshView();
            }
        });
    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);

        msgAdapter = new MsgAdapter(dbv2ChatLists);
        recyclerView_msg.setAdapter(msgAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
    }

    private List<DBV2ChatList> getDBList() {
        // Rows are filtered by the `user_id` kept in SPUtils preferences; the query sets no order.
        return LitePal.where("userId = ?", String.valueOf(SPUtils.getInstance().getInt("user_id"))).find(DBV2ChatList.class);
    }

    private void refreshView() {
        // Each call builds a new list from the database and passes it to the adapter.
        List<DBV2ChatList> dataList = new ArrayList<>();
        dataList.clear();
        dataList.addAll(getDBList());
        // The empty layout change is posted to the UI thread because `refreshView` is also called
        // from the single-pool thread in `onMessageEvent`.
        if (CollectionUtils.isEmpty(dataList)) {
            ThreadUtils.runOnUiThread(() -> emptyLayout.setVisibility(View.VISIBLE));
        } else {
            ThreadUtils.runOnUiThread(() -> emptyLayout.setVisibility(View.GONE));
        }

        msgAdapter.updateData(dataList);
    }

    /**
     * Unread count worked out for the message being handled, then written into the row before it
     * is saved; it is written only on the single-pool thread.
     */
    int waitReadNo = 0;

    /**
     * Delivered on the main thread. `is_team` and `msgType` are read there and captured for the
     * background task.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SocketReceiveMsgBean.DataBean data) {
        int is_team = data.getIs_team();
        int msgType = data.getMsgType();

        // One message after another, in arrival order: the first of a burst creates the row the
        // next ones update.
        ThreadUtils.getSinglePool().execute(() -> {
            DBV2ChatList dbv2ChatList = new DBV2ChatList();
            dbv2ChatList.setUserId(SPUtils.getInstance().getInt("user_id"));
            // `is_team` 0 is a one-to-one chat keyed by the sender's user id (type 1), and 1 is a
            // group keyed by team id (type 2). Any other value gets type 3 with no peer id set.
            if (is_team == 0) {
                dbv2ChatList.setToUserId(data.getUinfo().getId());
                dbv2ChatList.setType(1);
            } else if (is_team == 1) {
                dbv2ChatList.setToUserId(data.getTeamInfo().getTeamID());
                dbv2ChatList.setType(2);
            } else {
                dbv2ChatList.setType(3);
            }
            dbv2ChatList.setLastTime(data.getTimestamp());
            dbv2ChatList.setSort(0);

            // The summary text depends on `msgType`. Kinds 1, 8 and 9 keep the raw message, and
            // the others use a bracketed tag. For example, kind 3 with file type 4 stores "[文件]".
            // A kind 3 file type outside 1 to 4, or an unknown kind, leaves the text unset.
            if (msgType == 1) {
                dbv2ChatList.setLastMsg(data.getMsg());
            } else if (msgType == 2) {
                dbv2ChatList.setLastMsg("[通知消息]");
            } else if (msgType == 3) {
                // 1：图片 2：视频 3：语音 4：文件
                if (data.getFileInfo().getFileType() == 1) {
                    dbv2ChatList.setLastMsg("[图片]");
                } else if (data.getFileInfo().getFileType() == 2) {
                    dbv2ChatList.setLastMsg("[视频]");
                } else if (data.getFileInfo().getFileType() == 3) {
                    dbv2ChatList.setLastMsg("[语音]");
                } else if (data.getFileInfo().getFileType() == 4) {
                    dbv2ChatList.setLastMsg("[文件]");
                }
            } else if (msgType == 4) {
                dbv2ChatList.setLastMsg("[图文消息]");
            } else if (msgType == 5) {
                // A call message without call info returns before anything is saved or refreshed.
                if (ObjectUtils.isEmpty(data.getAvinfo()))
                    return;
                if (data.getAvinfo().getType() == 1) {
                    dbv2ChatList.setLastMsg("[视频通话]");
                } else if (data.getAvinfo().getType() == 2) {
                    dbv2ChatList.setLastMsg("[语音通话]");
                }
            } else if (msgType == 6) {
                dbv2ChatList.setLastMsg("[系统通知]");
            } else if (msgType == 7) {
                // A rename notice is built from the sender's name and the team's new name, each in
                // quotes.
                dbv2ChatList.setLastMsg("\"" + data.getUinfo().getName() + "\"修改群名为\"" + data.getTeamInfo().getName() + "\"");
            } else if (msgType == 8) {
                dbv2ChatList.setLastMsg(data.getMsg());
            } else if (msgType == 9) {
                dbv2ChatList.setLastMsg(data.getMsg());
            } else if (msgType == 10) {
                // Kind 10 deletes the team's summary row, its chat log rows and its team record by
                // team id. It then refreshes and returns, so no summary row is saved for this
                // message.
                dbv2ChatList.setLastMsg(data.getMsg());
                LitePal.deleteAll(DBV2ChatList.class, "toUserId=? and type=2", String.valueOf(data.getTeamInfo().getTeamID()));
                LitePal.deleteAll(DBV2ChatLog.class, "toUserId=? and type=2", String.valueOf(data.getTeamInfo().getTeamID()));
                LitePal.deleteAll(DBV2ChatTeam.class, "teamId = ?", String.valueOf(data.getTeamInfo().getTeamID()));
                refreshView();
                return;
            }

            // The conversation key is user plus peer plus type. The peer is the user id for
            // one-to-one chats and the team id otherwise, so the type keeps a group apart from a
            // user with the same id.
            DBV2ChatList storedChatList = LitePal.where("userId = ? and toUserId = ? and type = ?",
                    String.valueOf(SPUtils.getInstance().getInt("user_id")),
                    is_team == 0 ? String.valueOf(data.getUinfo().getId()) : String.valueOf(data.getTeamInfo().getTeamID()),
                    String.valueOf(dbv2ChatList.getType()))
                    .findFirst(DBV2ChatList.class);
            // The first message of a new conversation is its first unread one (a call message none).
            if (ObjectUtils.isEmpty(storedChatList)) {
                waitReadNo = msgType != 5 ? 1 : 0;
            } else {
                // Only the top activity's class is checked, so any open chat screen sets the count
                // to 0 for the conversation this message belongs to.
                if (ActivityUtils.getTopActivity() instanceof ChatActivity
                        || ActivityUtils.getTopActivity() instanceof ChatGroupActivity) {
                    waitReadNo = 0;
                } else {
                    // Call messages (type 5) do not change the count: the stored count is kept.
                    if (msgType != 5) {
                        // For example, a stored count of 3 plus a new text message while no chat
                        // screen is on top gives 4.
                        waitReadNo = storedChatList.getWaitReadNo() + 1;
                    } else {
                        waitReadNo = storedChatList.getWaitReadNo();
                    }
                }
            }

            dbv2ChatList.setWaitReadNo(waitReadNo);
            // The same user, peer and kind key as the lookup above. A matching row is updated with
            // this object's values, otherwise a new row is inserted.
            dbv2ChatList.saveOrUpdate("userId = ? and toUserId = ? and type = ?",
                    String.valueOf(SPUtils.getInstance().getInt("user_id")),
                    is_team == 0 ? String.valueOf(data.getUinfo().getId()) : String.valueOf(data.getTeamInfo().getTeamID()),
                    String.valueOf(dbv2ChatList.getType()));

            // Reloads the list after the save; this runs on the single-pool thread.
            refreshView();
        });
    }

    @Override
    protected void initListener() {
        iv_msg_add.setOnClickListener(this);
        mRootView.findViewById(R.id.tvSearch).setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_msg_add:
                // The plus icon opens a `PopMsgPlus` popup anchored to the icon, animating in from
                // the top right.
                new XPopup.Builder(getContext())
                        .atView(view)
                        .popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                        .asCustom(new PopMsgPlus(getContext()))
                        .show();
                break;
            case R.id.tvSearch:
                // The search field opens `SearchUserActivity`.
                startActivity(new Intent(getActivity(), SearchUserActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("onDestroy");
        // Undoes the registration made in `initData`, so this fragment stops receiving socket
        // message events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtils.e("onDestroyView");
    }
}
