/*
 * Picks contacts from an indexed list and acts on the selection according to the int extra "type".
 * Mode 1 builds a new group from friends, 2 chooses members of an existing group for a call, 3
 * adds friends to a group and 4 removes group members. initDatas loads the list for the chosen
 * mode. The adapter hands each selection to callback, which stores it in selectList and relabels
 * the right-hand button. onRightListener later reads selectList and type to send the request, then
 * leaves the screen by starting a chat activity or by posting a GroupChatUserEvent and finishing.
 */
package com.obvolio.company.project.ui.contacts;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ContactsChooseAdapter;
import com.obvolio.company.project.adapter.i.SelectedCallback;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.FriendListBody;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.bean.TRTCSignBean;
import com.obvolio.company.project.bean.event.GroupChatUserEvent;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.pop.PopVideoAudioGroup;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.chat.ChatAudioGroupActivity;
import com.obvolio.company.project.ui.chat.ChatGroupActivity;
import com.obvolio.company.project.ui.chat.ChatVideoActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.obvolio.company.project.view.indexablerecyclerview.IndexableAdapter;
import com.obvolio.company.project.view.indexablerecyclerview.IndexableLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 选择联系人：新增群聊、选择成员、选择好友、删除群成员
 **/
public class NewGroupChatActivity extends BaseActivity implements SelectedCallback {

    private IndexableLayout list_view;
    private ContactsChooseAdapter contactsChooseAdapter;
    /**
     * Mode read from the intent in initDatas. With no extra it stays 0, which loads no data and
     * matches no branch in onRightListener.
     */
    private int type = 0;
    /**
     * Latest selection handed over by the adapter through callback. It stays null until the first
     * callback, and onRightListener treats null the same as an empty selection.
     */
    private List<ContactsBean> selectList;
    /**
     * Only set in mode 2, from the "dbv2ChatList" extra. Its toUserId names the group whose
     * members are loaded and later called.
     */
    private DBV2ChatList dbv2ChatList;
    private int count = 0;

    @Override
    protected void initViews() {
        setTitleBackgroundColor(android.R.color.white);
        // Starts the button at a count of zero; callback rewrites the label on every selection
        // change.
        setRightText2(String.format(getString(R.string.public_submit_by_num), 0));
        list_view = findViewById(R.id.list_view);
        list_view.setLayoutManager(new LinearLayoutManager(this));
        list_view.getRecyclerView().addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5f)));
        list_view.setCompareMode(0);
        list_view.setIndexBarVisibility(false);
    }

    @Override
    protected void initDatas() {
        // The adapter gets this activity as its SelectedCallback, so selection changes arrive in
        // callback below.
        contactsChooseAdapter = new ContactsChooseAdapter(this);
        contactsChooseAdapter.setCallback(this);
        list_view.setAdapter(contactsChooseAdapter);
        // Any value other than 1 to 4 leaves the adapter without data.
        type = getIntent().getIntExtra("type", 0);
        if (type == 1) {//新增群聊
            setTitleText2(getString(R.string.contacts_new_group_chat));
            HttpsUtil
                    .getInstance(this)
                    .getFriendList(new FriendListBody(0), new HttpsCallback() {
                                @Override
                                public void success(Object result) {
                                    // Uses FriendListBody(0), where GroupListActivity passes 1.
                                    // The whole parsed response becomes the choice list.
                                    List<ContactsBean> contactlist = ParseUtils.parseJsonArray(GsonUtils.toJson(result), ContactsBean.class);
                                    contactsChooseAdapter.setDatas(contactlist);
                                }
                            }
                    );
        } else if (type == 2) {//选择成员
            setTitleText2("选择成员");
            // Mode 2 depends on this extra being present, because its toUserId is needed to build
            // the member request.
            dbv2ChatList = (DBV2ChatList) getIntent().getSerializableExtra("dbv2ChatList");
            HttpsUtil
                    .getInstance(this)
                    .getGroupUsers(dbv2ChatList.getToUserId(), new HttpsCallback() {
                        @Override
                        public void success(Object result) {
                            List<ContactsBean> contactsBeans = ParseUtils.parseJsonArray(GsonUtils.toJson(result), ContactsBean.class);
                            for (int i = 0; i < contactsBeans.size(); i++) {
                                // The current user, whose id comes from the SPUtils key "user_id",
                                // is marked selected up front. The button label is then set to 1
                                // to match.
                                if (contactsBeans.get(i).getId() == SPUtils.getInstance().getInt("user_id")) {
                                    contactsBeans.get(i).setSelected(true);
                                }
                            }
                            contactsChooseAdapter.setDatas(contactsBeans);
                            setRightText2(String.format(getString(R.string.public_submit_by_num), 1));
                        }
                    });
        } else if (type == 3) {//选择好友
            setTitleText2("选择好友");
            // Members already in the group, passed in by the caller.
            List<ContactsBean> contactsBeans = (List<ContactsBean>) getIntent().getSerializableExtra("contactsBeans");
            HttpsUtil
                    .getInstance(this)
                    .getFriendList(new FriendListBody(0), new HttpsCallback() {
                                @Override
                                public void success(Object result) {
                                    List<ContactsBean> contactlist = ParseUtils.parseJsonArray(GsonUtils.toJson(result), ContactsBean.class);
                                    // The nested loop removes fetched friends whose id equals the
                                    // id of one of the passed members before the list is shown.
                                    for (int i = 0; i < contactsBeans.size(); i++) {
                                        for (int j = 0; j < contactlist.size(); j++) {
                                            if (contactlist.get(j).getId() == contactsBeans.get(i).getId()) {
                                                contactlist.remove(j);
                                            }
                                        }
                                    }
                                    contactsChooseAdapter.setDatas(contactlist);
                                }
                            }
                    );
        } else if (type == 4) {//群聊详情删除成员
            setTitleText2("");
            setRightText2("删除(0)");
            // Mode 4 reads the current members from the extras and removes the entry with is_owner
            // == 1 before showing them. The button is relabelled "删除(0)" before any selection is
            // made.
            List<ContactsBean> contactsBeans = (List<ContactsBean>) getIntent().getExtras().getSerializable("contactsBeans");
            for (int i = 0; i < contactsBeans.size(); i++) {
                if (contactsBeans.get(i).getIs_owner() == 1) {
                    contactsBeans.remove(i);
                }
            }
            contactsChooseAdapter.setDatas(contactsBeans);
        }
    }

    @Override
    protected void initListener() {
        contactsChooseAdapter.setOnItemContentClickListener(new IndexableAdapter.OnItemContentClickListener<ContactsBean>() {
            @Override
            public void onItemClick(View v, int originalPosition, int currentPosition, ContactsBean entity) {

            }
        });

    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // Nothing is sent until at least one contact is selected.
        if (selectList == null || selectList.isEmpty()) {
            return;
        }
        List<Integer> userIds = new ArrayList<>();
        List<String> userAvatars = new ArrayList<>();
        userIds.clear();
        userAvatars.clear();
        // The names become the group name. A single selection gives just that name; with several
        // selections 、 is appended after each name.
        StringBuilder friendNames = new StringBuilder();
        for (ContactsBean bean : selectList) {
            friendNames.append(bean.getName());
            if (selectList.size() > 1) {
                friendNames.append("、");
            }
            // userIds feeds createGroup in mode 1 and the popup in mode 2, in selection order.
            userIds.add(bean.getId());
            userAvatars.add(bean.getAvatar());
        }
        if (type == 1) {
            // This local variable shadows the field. It is filled before the request and completed
            // with the new group id inside the callback.
            DBV2ChatList dbv2ChatList = new DBV2ChatList();
            dbv2ChatList.setUserId(SPUtils.getInstance().getInt("user_id"));
            dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
            dbv2ChatList.setSort(0);
            dbv2ChatList.setWaitReadNo(0);
            dbv2ChatList.setTop(0);
            dbv2ChatList.setType(2);
            HttpsUtil.getInstance(this).createGroup(userIds, friendNames.toString(), new HttpsCallback() {
                @Override
                public void success(Object result) {
                    LogUtils.e(result);
                    // The result is read as text and parsed as a float before truncation, so a
                    // reply such as 105.0 yields the group id 105.
                    int toUserId = (int) Float.parseFloat(result.toString());
                    dbv2ChatList.setToUserId(toUserId);
                    // The chat row is saved first, then a DBV2ChatTeam row with the same id, the
                    // joined names and the number of selected contacts from userIds.
                    dbv2ChatList.save();
                    DBV2ChatTeam dbv2ChatTeam = new DBV2ChatTeam();
                    dbv2ChatTeam.setTeamId(toUserId);
                    dbv2ChatTeam.setTeamName(friendNames.toString());
                    dbv2ChatTeam.setTeamNo(userIds.size());
                    dbv2ChatTeam.save();
                    Intent intent = new Intent(context, ChatGroupActivity.class);
                    intent.putExtra("intentData", dbv2ChatList);
                    startActivity(intent);
                    // Finishing removes the picker from the back stack once the chat screen has
                    // started.
                    finish();
                }
            });
        } else if (type == 2) {
            // With a single collected id, such as only the preselected current user, the method
            // returns without opening the popup.
            if (userIds.size() == 1) {
                return;
            }
            // Takes the current user out of selectList, which the audio path passes on. userIds
            // was built earlier and is handed to PopVideoAudioGroup unchanged.
            for (int i = 0; i < selectList.size(); i++) {
                if (selectList.get(i).getId() == SPUtils.getInstance().getInt("user_id")) {
                    selectList.remove(i);
                }
            }
            new XPopup.Builder(this)
                    .moveUpToKeyboard(false)
                    .asCustom(new PopVideoAudioGroup(this, dbv2ChatList.getToUserId(), userIds, new PopVideoAudioGroup.PopGroupCallback() {
                        @Override
                        public void audio(PopVideoAudioGroup popVideoAudioGroup, TRTCSignBean trtcSignBean) {
                            Intent intent = new Intent();
                            intent.putExtra("trtcSignBean", trtcSignBean);
                            intent.putExtra("dbv2ChatList", dbv2ChatList);
                            // The audio screen also receives the selected contacts. The video path
                            // below sends only the sign bean, the chat row, the type and the
                            // sender flag.
                            intent.putExtra("selectList", (Serializable) selectList);
                            intent.putExtra("type", 1);
                            intent.putExtra("isSender", true);
                            intent.setClass(context, ChatAudioGroupActivity.class);
                            startActivity(intent);
                            popVideoAudioGroup.dismiss();
                            // The popup is dismissed and the picker finished after the call screen
                            // starts.
                            finish();
                        }

                        @Override
                        public void video(PopVideoAudioGroup popVideoAudioGroup, TRTCSignBean trtcSignBean) {
                            Intent intent = new Intent();
                            intent.putExtra("trtcSignBean", trtcSignBean);
                            intent.putExtra("dbv2ChatList", dbv2ChatList);
                            intent.putExtra("type", 1);
                            intent.putExtra("isSender", true);
                            intent.setClass(context, ChatVideoActivity.class);
                            startActivity(intent);
                            popVideoAudioGroup.dismiss();
                            // Same order as the audio path: start the call screen, dismiss the
                            // popup, then finish.
                            finish();
                        }
                    })).show();
        } else if (type == 3) {
            // groupId comes from the intent extras. On success a type 1 GroupChatUserEvent
            // carrying the selected contacts is posted to EventBus subscribers before the picker
            // closes.
            int groupId = getIntent().getExtras().getInt("groupId");
            List<Integer> memberIds = new ArrayList<>();
            memberIds.clear();
            for (ContactsBean bean : selectList) {
                memberIds.add(bean.getId());
            }
            HttpsUtil
                    .getInstance(context)
                    .addGroupUser(groupId, memberIds, result -> {
                        GroupChatUserEvent event = new GroupChatUserEvent();
                        event.setType(1);
                        event.setContactsBeans(selectList);
                        EventBus.getDefault().post(event);
                        finish();
                    });
        } else if (type == 4) {
            // Same flow as mode 3, but through removeGroupUser and a type 2 event.
            int groupId = getIntent().getExtras().getInt("groupId");
            List<Integer> memberIds = new ArrayList<>();
            memberIds.clear();
            for (ContactsBean bean : selectList) {
                memberIds.add(bean.getId());
            }
            HttpsUtil
                    .getInstance(context)
                    .removeGroupUser(groupId, memberIds, new HttpsCallback() {
                        @Override
                        public void success(Object result) {
                            GroupChatUserEvent event = new GroupChatUserEvent();
                            event.setType(2);
                            event.setContactsBeans(selectList);
                            EventBus.getDefault().post(event);
                            finish();
                        }
                    });
        }

    }


    /**
     * Receives the selection from the adapter it was registered with in initDatas. The list
     * reference is kept as is and read later by onRightListener.
     */
    @Override
    public void callback(List<ContactsBean> selectList) {
        this.selectList = selectList;
        if (type == 4) {
            // Mode 4 shows the count inside 删除, so three selected contacts give "删除(3)". The other
            // modes use the public_submit_by_num format.
            setRightText2(String.format("删除(%s)", selectList.size()));
        } else {
            setRightText2(String.format(getString(R.string.public_submit_by_num), selectList.size()));
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_new_group_chat;
    }

}
