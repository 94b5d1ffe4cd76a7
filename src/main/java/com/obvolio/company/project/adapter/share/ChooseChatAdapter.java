/*
 * Binds stored chat-list entries to contact rows by looking up the peer in the local LitePal
 * database. Type 1 reads a DBV2ChatUser by user id and type 2 a DBV2ChatTeam by team id, both
 * keyed on the entry's toUserId. Tapping a row whose record was found reports its current
 * position, display name and avatar URL to the listener given at construction. Entries of any
 * other type bind nothing.
 */
package com.obvolio.company.project.adapter.share;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.db.DBV2ChatList;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.db.DBV2ChatUser;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.util.GroupAvatarUtil;
import com.obvolio.company.project.view.roundedImageView.RoundedImageView;

import java.util.List;

import org.litepal.LitePal;

public class ChooseChatAdapter extends BaseQuickAdapter<DBV2ChatList, BaseViewHolder> {

    /**
     * Set only in the constructor and called without a null check, so a non-null listener must be
     * supplied.
     */
    private OnTeamAvatarListener onTeamAvatarListener;

    public interface OnTeamAvatarListener {
        void getTeamAvatar(int position,String name,String url);
    }

    public ChooseChatAdapter(List<DBV2ChatList> list, OnTeamAvatarListener onTeamAvatarListener) {
        super(R.layout.txl_item, list);
        this.onTeamAvatarListener = onTeamAvatarListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, DBV2ChatList item) {
        RoundedImageView avatarView = helper.getView(R.id.contacts_avatar);
        AppCompatTextView username = helper.getView(R.id.tv_contacts_username);
        int type = item.getType();
        switch (type) {
            case 1: // 单聊
                // Runs a database query on every bind; findFirst yields the first matching record
                // or null.
                DBV2ChatUser chatUser = LitePal.where("userId = ?", String.valueOf(item.getToUserId()))
                        .findFirst(DBV2ChatUser.class);
                // If no local user record is found, the row is left blank with no click listener,
                // so a recycled row keeps nothing of the chat it showed before.
                if (ObjectUtils.isNotEmpty(chatUser)) {
                    String userName = chatUser.getName();
                    GlideUtil.createGlide().show(getContext(), chatUser.getAvatar(), avatarView);
                    username.setText(userName);
                    helper.itemView.setOnClickListener(view -> {
                        // The position is read at tap time, while the name and avatar are those
                        // loaded at bind time.
                        onTeamAvatarListener.getTeamAvatar(helper.getAdapterPosition(),userName,chatUser.getAvatar());
                    });
                } else {
                    username.setText(null);
                    Glide.with(getContext()).clear(avatarView);
                    helper.itemView.setOnClickListener(null);
                }
                break;
            case 2: // 多聊
                DBV2ChatTeam team = LitePal.where("teamId = ?", String.valueOf(item.getToUserId())).findFirst(DBV2ChatTeam.class);
                // If no local team record is found, the row is left blank as for a user.
                if (ObjectUtils.isNotEmpty(team)) {
                    String teamName = team.getTeamName();
                    username.setText(teamName);
                    // Team rows get a light background behind the group avatar, which
                    // GroupAvatarUtil draws from the team id.
                    avatarView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.color_F9F9F9));
                    GroupAvatarUtil.getGroupAvatar(team.getTeamId(), avatarView);
                    helper.itemView.setOnClickListener(view -> {
                        // Teams report an empty avatar URL because their picture comes from
                        // GroupAvatarUtil rather than a stored link.
                        onTeamAvatarListener.getTeamAvatar(helper.getAdapterPosition(),teamName,"");
                    });
                } else {
                    username.setText(null);
                    Glide.with(getContext()).clear(avatarView);
                    helper.itemView.setOnClickListener(null);
                }
                break;
        }
    }
}
