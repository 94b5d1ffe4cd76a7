/*
 * Shows one contact's profile, fetched from the server by user id, and offers add, chat and remark
 * actions depending on how the contact relates to the current user. initDatas resolves the id from
 * the "intentData" extra and requests the profile. When the reply arrives it caches the name and
 * avatar as a DBV2ChatUser row and fills the views. Clicks stay inert until then because they
 * check contactsInfoBean. Remark edits arrive as a String on the default EventBus and reach the
 * label only after the server accepts them. The registration made in initDatas is released in
 * onDestroy.
 */
package com.obvolio.company.project.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.UpdateFriendRemarkBody;
import com.obvolio.company.project.api.body.UserInfoBody;
import com.obvolio.company.project.bean.ContactsInfoBean;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatUser;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.chat.ChatActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.TextAvatarView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

// 联系详情
public class ContactsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the profile request succeeds; click handlers use this to ignore taps made too
     * early.
     */
    private ContactsInfoBean contactsInfoBean;
    /**
     * Stays 0 when the extra is neither a DBV2ChatList nor an Integer, and the request then asks
     * for id 0.
     */
    private int userId = 0;
    // 来源 0：搜索 1：公司好友 2：群聊 3：名片添加 4 搜索添加
    private int source;

    private Button btn_add_friend, btn_chat;
    private TextAvatarView avatarView;
    private TextView tv_name, tv_source, tv_position_name;
    private DrawableTextView tv_remark;
    private ImageView iv_sex;
    private Button btn_delete_friend;
    /**
     * Set only when opened with a DBV2ChatList; it is what the chat button forwards.
     */
    private DBV2ChatList dbv2ChatList;

    @Override
    protected void initViews() {
        setTitleText(null);

        avatarView = findViewById(R.id.avatarView);
        iv_sex = findViewById(R.id.iv_sex);
        tv_name = findViewById(R.id.tv_name);
        tv_remark = findViewById(R.id.tv_remark);
        tv_position_name = findViewById(R.id.tv_position_name);
        tv_source = findViewById(R.id.tv_source);
        btn_add_friend = findViewById(R.id.btn_add_friend);
        btn_delete_friend = findViewById(R.id.btn_delete_friend);
        btn_chat = findViewById(R.id.btn_chat);

    }

    @Override
    protected void initDatas() {

        // Registered before anything else so a remark posted later reaches onRemarkEvent; balanced
        // by unregister in onDestroy.
        EventBus.getDefault().register(this);

        Object data = getIntent().getExtras().get("intentData");
        // Two launch forms are accepted: a chat list row, whose toUserId names the contact, or a
        // bare integer id.
        if (data instanceof DBV2ChatList) {

            dbv2ChatList = (DBV2ChatList) data;
            userId = dbv2ChatList.getToUserId();
        } else if (data instanceof Integer) {
            userId = (int) data;
        }


        HttpsUtil.getInstance(this).getUserInfo(new UserInfoBody(userId), new HttpsCallback() {
            @Override
            public void success(Object data) {
                // The callback data is written to JSON and parsed back to turn the untyped object
                // into a ContactsInfoBean.
                contactsInfoBean = ParseUtils.parseJsonObject(GsonUtils.toJson(data), ContactsInfoBean.class);

                DBV2ChatUser dbv2ChatUser = new DBV2ChatUser();
                dbv2ChatUser.setUserId(contactsInfoBean.getId());
                dbv2ChatUser.setName(contactsInfoBean.getName());
                dbv2ChatUser.setAvatar(contactsInfoBean.getAvatar());
                dbv2ChatUser.setRemarks(contactsInfoBean.getName());
                // Upserts the cached user keyed by userId, so an existing row is updated rather
                // than duplicated; remarks is filled with the name, not the server remark.
                dbv2ChatUser.saveOrUpdate("userId = ?", String.valueOf(contactsInfoBean.getId()));

                avatarView.setUrlUserName(contactsInfoBean.getAvatar(), contactsInfoBean.getName());
                tv_name.setText(contactsInfoBean.getName());
                // Sex 0 hides the icon; 1 shows the boy icon and any other value the girl icon.
                if (contactsInfoBean.getSex() == 0) {
                    iv_sex.setVisibility(View.GONE);
                } else {
                    iv_sex.setVisibility(View.VISIBLE);
                    iv_sex.setImageResource(contactsInfoBean.getSex() == 1 ? R.mipmap.icon_boy : R.mipmap.icon_girl);
                }
                tv_remark.setText(contactsInfoBean.getBz());
                tv_position_name.setText(contactsInfoBean.getPosition_name());
                // Source codes follow the table on the source field. Each branch sets only some
                // buttons, and the rest keep their layout visibility.
                if (contactsInfoBean.getSource() == 0) {
                    tv_source.setText("搜索");
                    btn_add_friend.setVisibility(View.VISIBLE);
                    btn_delete_friend.setVisibility(View.GONE);
                    btn_chat.setVisibility(View.GONE);
                    // A stranger found by search has no remark, so the label shows a placeholder
                    // and loses its arrow drawable.
                    tv_remark.setText("无");
                    tv_remark.setRightDrawable(null);
                } else if (contactsInfoBean.getSource() == 1) {
                    tv_source.setText("公司好友");
                    btn_add_friend.setVisibility(View.GONE);
                    btn_delete_friend.setVisibility(View.GONE);
                } else if (contactsInfoBean.getSource() == 2) {
                    tv_source.setText("群聊");
                } else if (contactsInfoBean.getSource() == 3) {
                    tv_source.setText("名片添加");
                } else if (contactsInfoBean.getSource() == 4) {
                    tv_source.setText("搜索添加");
                    btn_add_friend.setVisibility(View.GONE);
                    btn_delete_friend.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_chat).setOnClickListener(this);
        findViewById(R.id.rl_remark).setOnClickListener(this);
        findViewById(R.id.btn_add_friend).setOnClickListener(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_contacts_detail;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_friend:

                // Ignored until the profile has loaded.
                if (ObjectUtils.isEmpty(contactsInfoBean)) {
                    return;
                }

                // The second argument 4 is passed as is; the screen closes only after the server
                // accepts.
                HttpsUtil.getInstance(ContactsDetailActivity.this).addFriend(contactsInfoBean.getId(), 4, new HttpsCallback() {
                    @Override
                    public void success(Object data) {
                        finish();
                    }
                });
                break;

            case R.id.btn_chat:
                // Forwards the launch row unchanged under the same "intentData" key this screen
                // was opened with.
                startActivity(new Intent(this, ChatActivity.class).putExtra("intentData", dbv2ChatList));
                break;

            case R.id.rl_remark:
                if (ObjectUtils.isEmpty(contactsInfoBean)) {
                    return;
                }

                // Remarks cannot be edited for source 0, a search result that is not yet a friend.
                if (contactsInfoBean.getSource() == 0) {
                    return;
                }

                startActivity(new Intent(this, AddRemarkActivity.class));
                break;
        }
    }


    /**
     * Receives any String posted on the default EventBus, delivered on the main thread so the
     * label can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemarkEvent(String remark) {
        HttpsUtil.getInstance(ContactsDetailActivity.this).updateFriendRemark(new UpdateFriendRemarkBody(
                userId, remark), new HttpsCallback() {
            @Override
            public void success(Object data) {
                // The label changes only on server success; otherwise the old remark stays shown.
                tv_remark.setText(remark);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initDatas; without it the bus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
