/*
 * Renders the conversation list. Each row looks up the local user or team record for its peer id
 * and shows an avatar, a name, an unread badge, the last message and its time. Pinned rows get a
 * light grey background, and a tap opens the chat screen that matches the row type. updateData is
 * the refresh path: it sorts the incoming list by DBV2ChatList's own ordering and swaps it into
 * the adapter on the UI thread.
 */
package com.obvolio.company.project.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.db.DBV2ChatUser;
import com.obvolio.company.project.ui.chat.ChatActivity;
import com.obvolio.company.project.ui.chat.ChatGroupActivity;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.util.GroupAvatarUtil;
import com.obvolio.company.project.util.MessageTimeUtil;
import com.obvolio.company.project.view.roundedImageView.RoundedImageView;

import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

public class MsgAdapter extends BaseQuickAdapter<DBV2ChatList, BaseViewHolder> {

    public MsgAdapter(List<DBV2ChatList> data) {
        super(R.layout.item_msg, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DBV2ChatList item) {
        // type 1 = single chat, type 2 = group chat
        helper.itemView.setOnClickListener(view -> {
            Intent intent = new Intent();
            if (item.getType() == 1) {
                intent.setClass(getContext(), ChatActivity.class);
            } else if (item.getType() == 2) {
                intent.setClass(getContext(), ChatGroupActivity.class);
            }
            intent.putExtra("intentData", item);
            getContext().startActivity(intent);
        });

        // Any non-zero isTop value counts as pinned.
        if (item.isTop() == 0) {
            helper.itemView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            helper.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F9F9F9));
        }

        RoundedImageView ivAvatar = helper.getView(R.id.ivAvatar);
        TextView tvReadNo = helper.getView(R.id.tvReadNo);
        TextView tvUsername = helper.getView(R.id.tv_msg_user);

        // Both lookups use toUserId: for single chats it is matched against userId and for group
        // chats against teamId. Only the first matching record is used.
        switch (item.getType()) {
            case 1:
                DBV2ChatUser user = LitePal.where("userId = ?", String.valueOf(item.getToUserId())).findFirst(DBV2ChatUser.class);
                // If there is no local record, the avatar and name are cleared, so a recycled row
                // shows nothing of the conversation it showed before.
                if (ObjectUtils.isNotEmpty(user)) {
                    ivAvatar.setVisibility(View.VISIBLE);
                    GlideUtil.createGlide().show(getContext(), user.getAvatar(), ivAvatar);
                    tvUsername.setText(user.getName());
                } else {
                    Glide.with(getContext()).clear(ivAvatar);
                    tvUsername.setText(null);
                }
                break;
            case 2:
                DBV2ChatTeam team = LitePal.where("teamId = ?", String.valueOf(item.getToUserId())).findFirst(DBV2ChatTeam.class);
                if (ObjectUtils.isNotEmpty(team)) {
                    ivAvatar.setVisibility(View.VISIBLE);
                    GroupAvatarUtil.getGroupAvatar(team.getTeamId(), ivAvatar);
                    tvUsername.setText(team.getTeamName());
                } else {
                    Glide.with(getContext()).clear(ivAvatar);
                    tvUsername.setText(null);
                }
                break;
        }

        // The badge shows the raw count, so 3 displays "3". A zero or negative count hides the
        // badge with GONE, so it takes no space in the row.
        if (item.getWaitReadNo() > 0) {
            tvReadNo.setVisibility(View.VISIBLE);
            tvReadNo.setText(String.valueOf(item.getWaitReadNo()));
        } else {
            tvReadNo.setVisibility(View.GONE);
        }

        // lastTime is treated as seconds and scaled to milliseconds before it is turned into a
        // short display string, so 90 becomes 90000 ms. The 1000L literal makes the multiplication
        // run in long arithmetic, which keeps large second values from overflowing an int.
        helper.setText(R.id.tv_msg_date, MessageTimeUtil.getTimeStringAutoShort2(TimeUtils.millis2Date(item.getLastTime() * 1000L), false));
        helper.setText(R.id.tv_msg_content, item.getLastMsg());
    }

    public void updateData(List<DBV2ChatList> chatList) {
        // The sort runs on the calling thread and reorders the caller's own list in place. Its
        // elements are copied into the adapter only when the UI-thread block runs, so the caller
        // should leave the list unchanged until then.
        Collections.sort(chatList);
        // The contents are replaced and refreshed on the main thread, so callers may come from a
        // background thread.
        ThreadUtils.runOnUiThread(() -> {
            getData().clear();
            getData().addAll(chatList);
            notifyDataSetChanged();
        });
    }
}
