/*
 * A contact detail screen built on ButterKnife view fields: it loads a user's profile by uid,
 * caches the name and avatar locally, and shows add, delete, chat and remark actions according to
 * the contact's source code. Start it through startContactsDetailActivity_V2, which puts the uid
 * extra that initDatas reads. The delete, chat and remark listeners are attached inside setView,
 * so those taps do nothing until the profile arrives, while add works at once. Remark text comes
 * back from AddRemarkActivity on the "TAG_UPDATE_REMARK" BusUtils tag, registered in initDatas and
 * unregistered in onDestroy.
 */
package com.obvolio.company.project.ui.contacts;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.UpdateFriendRemarkBody;
import com.obvolio.company.project.api.body.UserInfoBody;
import com.obvolio.company.project.bean.ContactsInfoBean;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatUser;
import com.obvolio.company.project.pop.PopBaseConfirm;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.chat.ChatActivity;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.ListingView;
import com.obvolio.company.project.view.roundedImageView.RoundedImageView;

public class ContactsDetailActivity_V2 extends BaseActivity {

    /**
     * Filled by ContactsDetailActivity_V2_ViewBinding from the layout; package-visible so the
     * binding class can assign them.
     */
    @BindView(R.id.ivAvatar)
    RoundedImageView ivAvatar;
    @BindView(R.id.ivSex)
    AppCompatImageView ivSex;
    @BindView(R.id.tvName)
    AppCompatTextView tvName;
    @BindView(R.id.btnAdd)
    AppCompatButton btnAdd;
    @BindView(R.id.btnDelete)
    AppCompatButton btnDelete;
    @BindView(R.id.btnChat)
    AppCompatButton btnChat;
    @BindView(R.id.tvRemark)
    DrawableTextView tvRemark;
    @BindView(R.id.listingPosition)
    ListingView listingPosition;
    @BindView(R.id.listingSource)
    ListingView listingSource;

    /**
     * Contact id from the "uid" extra, 0 when missing; used for every server call and for the new
     * chat row.
     */
    private int uid;


    /**
     * Puts the uid extra that initDatas reads back; without it uid falls to 0.
     */
    public static void startContactsDetailActivity_V2(Context mContext, int uid) {
        Intent intent = new Intent(mContext, ContactsDetailActivity_V2.class);
        intent.putExtra("uid", uid);
        mContext.startActivity(intent);
    }

    @Override
    protected void initViews() {
        setTitleText(null);
    }

    @Override
    protected void initDatas() {
        // Must be registered before a remark can be posted back, or onUpdateRemark is never
        // reached.
        BusUtils.register(this);
        uid = getIntent().getIntExtra("uid", 0);
        getOtherUserInfo(uid);
    }

    @Override
    protected void initListener() {
        // Reads the uid field at click time, so it uses the id taken from the extra.
        btnAdd.setOnClickListener(v -> addFriend(uid));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_txl_detail;
    }


    /**
     * The tag must equal the string AddRemarkActivity posts; a different tag would drop the remark
     * without error.
     */
    @BusUtils.Bus(tag = "TAG_UPDATE_REMARK")
    public void onUpdateRemark(String remark) {
        HttpsUtil.getInstance(ContactsDetailActivity_V2.this).updateFriendRemark(new UpdateFriendRemarkBody(
                uid, remark), new HttpsCallback() {
            @Override
            public void success(Object data) {
                // Shown only after the server accepts the change.
                tvRemark.setText(remark);
            }
        });
    }


    /**
     * 根据uid获取用户信息
     */
    private void getOtherUserInfo(int uid) {
        UserInfoBody body = new UserInfoBody(uid);
        // Turns the untyped response into a ContactsInfoBean by writing it to JSON and parsing it
        // back, then hands it to setView.
        HttpsUtil.getInstance(this).getUserInfo(body,
                data -> setView(ParseUtils.parseJsonObject(GsonUtils.toJson(data), ContactsInfoBean.class)));
    }


    /**
     * 添加好友
     */
    private void addFriend(int uid) {
        // The toast says the request was sent and awaits the other user's approval; the screen
        // then closes.
        HttpsUtil.getInstance(this).addFriend(uid, 4, data -> {
            ToastUtils.showShort("请求发送成功，等待对方验证");
            finish();
        });
    }


    /**
     * 删除好友
     */
    private void delFriend(int uid) {
        // Nothing is sent until the user confirms in the popup; the screen closes only when
        // deletion succeeds.
        new XPopup.Builder(this).asCustom(new PopBaseConfirm(this,
                "删除", "是否删除好友？",
                () -> HttpsUtil.getInstance(ContactsDetailActivity_V2.this).delFriend(uid, data -> {
                    finish();
                }))).show();
    }


    private void setView(ContactsInfoBean contactsInfoBean) {

        DBV2ChatUser dbv2ChatUser = new DBV2ChatUser();
        dbv2ChatUser.setUserId(contactsInfoBean.getId());
        dbv2ChatUser.setName(contactsInfoBean.getName());
        dbv2ChatUser.setAvatar(contactsInfoBean.getAvatar());
        dbv2ChatUser.setRemarks(contactsInfoBean.getName());
        // Upsert keyed on userId: updates the matching row if there is one, else inserts. Remarks
        // holds the name, not the server remark.
        dbv2ChatUser.saveOrUpdate("userId = ?", String.valueOf(contactsInfoBean.getId()));


        GlideUtil.createGlide().show(ContactsDetailActivity_V2.this,
                contactsInfoBean.getAvatar(), ivAvatar);
        // 0 hides the icon, 1 picks the boy icon and any other value the girl icon.
        if (contactsInfoBean.getSex() == 0) {
            ivSex.setVisibility(View.GONE);
        } else {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(contactsInfoBean.getSex() == 1 ? R.mipmap.icon_boy : R.mipmap.icon_girl);
        }
        tvName.setText(contactsInfoBean.getName());
        tvRemark.setText(contactsInfoBean.getBz());
        listingPosition.setRightText(contactsInfoBean.getPosition_name());
        // 来源 0：搜索 1：公司好友 2：群聊 3：名片添加 4 搜索添加
        if (contactsInfoBean.getSource() == 0) {
            // Source 0 is a search result with no friendship: only add is offered, and the remark
            // row shows a placeholder without its arrow.
            listingSource.setRightText("搜索");
            btnAdd.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            btnChat.setVisibility(View.GONE);
            tvRemark.setText("无");
            tvRemark.setRightDrawable(null);
            tvRemark.setClickable(false);
        } else if (contactsInfoBean.getSource() == 1) {
            // Company colleagues can chat and edit a remark but are neither added nor deleted
            // here.
            listingSource.setRightText("公司好友");
            btnAdd.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnChat.setVisibility(View.VISIBLE);
            tvRemark.setClickable(true);
        } else if (contactsInfoBean.getSource() == 2) {
            // Group chat members can chat, but the remark row is set not clickable.
            listingSource.setRightText("群聊");
            btnAdd.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
            btnChat.setVisibility(View.VISIBLE);
            tvRemark.setClickable(false);
        } else if (contactsInfoBean.getSource() == 3) {
            listingSource.setRightText("名片添加");
            btnAdd.setVisibility(View.GONE);
            // Contacts added by card or by search are full friends: delete, chat and remark are
            // all offered.
            btnDelete.setVisibility(View.VISIBLE);
            btnChat.setVisibility(View.VISIBLE);
            tvRemark.setClickable(true);
        } else if (contactsInfoBean.getSource() == 4) {
            listingSource.setRightText("搜索添加");
            btnAdd.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
            btnChat.setVisibility(View.VISIBLE);
            tvRemark.setClickable(true);
        }

        //删除好友
        btnDelete.setOnClickListener(v -> {
            // Checked again so a delete tap acts only for sources 3 and 4.
            if (contactsInfoBean.getSource() == 3 || contactsInfoBean.getSource() == 4) {
                delFriend(uid);
            }
        });

        //聊天
        btnChat.setOnClickListener(v -> {
            // Builds a fresh chat row rather than loading a stored one: unread count, pin and sort
            // start at 0, and type 1 is passed.
            DBV2ChatList dbv2ChatList = new DBV2ChatList();
            // lastTime is kept in seconds; for example 12,345 ms becomes 12 by integer division.
            dbv2ChatList.setLastTime(TimeUtils.getNowMills() / 1000);
            dbv2ChatList.setToUserId(uid);
            dbv2ChatList.setSort(0);
            dbv2ChatList.setTop(0);
            dbv2ChatList.setType(1);
            dbv2ChatList.setWaitReadNo(0);
            // The owner id is read from the "user_id" entry in default SharedPreferences.
            dbv2ChatList.setUserId(SPUtils.getInstance().getInt("user_id"));
            Intent intent = new Intent(this, ChatActivity.class);
            intent.putExtra("intentData", dbv2ChatList);
            startActivity(intent);
        });

        //备注
        tvRemark.setOnClickListener(v -> {
            // The result returns through the bus tag, not through onActivityResult.
            startActivity(new Intent(this, AddRemarkActivity.class));
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances BusUtils.register in initDatas.
        BusUtils.unregister(this);
    }
}
