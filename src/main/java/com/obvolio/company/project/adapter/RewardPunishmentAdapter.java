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
        TextAvatarView textView =  helper.getView(R.id.avatarView);
        textView.setUrlUserName(item.getAvatar(), item.getUsername());
        helper.setText(R.id.tv_name, item.getUsername());
        helper.setText(R.id.tv_zhiwei, item.getPosition_name());
        helper.setText(R.id.tv_content, item.getInfo());

        TextView textView2 =  helper.getView(R.id.tv_type);
        TextView textView3 =  helper.getView(R.id.tv_reason);

        // Only getJc() == 1 counts as a reward. Every other value takes the punishment branch, so
        // the type label, its background and the reason label are always set.
        if (item.getJc() == 1) {
            //奖励
            textView2.setText(getContext().getString(R.string.work_reward));
            // The background image changes with the type, together with the label text.
            textView2.setBackgroundResource(R.mipmap.img_reward_bg);
            textView3.setText(getContext().getString(R.string.work_reward_reason));
        } else {
            //惩罚
            textView2.setText(getContext().getString(R.string.work_punishment));
            textView2.setBackgroundResource(R.mipmap.img_punishment_bg);
            textView3.setText(getContext().getString(R.string.work_punishment_reason));
        }
        // The title and number share one row, left and right. The time row below sets only its
        // right text.
        ListingView view = helper.getView(R.id.listingView);
        view.setLeftText(item.getTitle());
        view.setRightText(item.getNum());

        ListingView view2 = helper.getView(R.id.listingViewTime);
        view2.setRightText(item.getAtime());

    }

}
