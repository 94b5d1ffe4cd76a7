/*
 * Binds one reward or punishment record per row. Avatar, name, position and description are copied
 * in, then the jc field decides which label text, background image and reason caption the row
 * shows. Two ListingView rows carry the title with its amount, and the time.
 */
package com.obvolio.company.project.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.RewordListBean;
import com.obvolio.company.project.view.ListingView;
import com.obvolio.company.project.view.TextAvatarView;

import java.util.List;

public class RewardPunishmentAdapter extends BaseQuickAdapter<RewordListBean, BaseViewHolder> {
    public RewardPunishmentAdapter(List<RewordListBean> users) {
        super(R.layout.item_reward_punishment, users);
    }


    @Override
    protected void convert(BaseViewHolder helper, RewordListBean item) {
        TextAvatarView avatarView =  helper.getView(R.id.avatarView);
        avatarView.setUrlUserName(item.getAvatar(), item.getUsername());
        helper.setText(R.id.tv_name, item.getUsername());
        helper.setText(R.id.tv_zhiwei, item.getPosition_name());
        helper.setText(R.id.tv_content, item.getInfo());

        TextView tvType =  helper.getView(R.id.tv_type);
        TextView tvReason =  helper.getView(R.id.tv_reason);

        // Only a jc of 1 counts as a reward; 0, a negative number or any other value falls into
        // the punishment branch, so both texts and the background are set on every bind.
        if (item.getJc() == 1) {
            //奖励
            tvType.setText(getContext().getString(R.string.work_reward));
            tvType.setBackgroundResource(R.mipmap.img_reward_bg);
            tvReason.setText(getContext().getString(R.string.work_reward_reason));
        } else {
            //惩罚
            tvType.setText(getContext().getString(R.string.work_punishment));
            tvType.setBackgroundResource(R.mipmap.img_punishment_bg);
            tvReason.setText(getContext().getString(R.string.work_punishment_reason));
        }
        // Both ListingView rows are looked up on each bind. The first pairs the title with the num
        // value, and the second sets only its right-hand text, to the atime value.
        ListingView listingView = helper.getView(R.id.listingView);
        listingView.setLeftText(item.getTitle());
        listingView.setRightText(item.getNum());

        ListingView listingViewTime = helper.getView(R.id.listingViewTime);
        listingViewTime.setRightText(item.getAtime());

    }

}
