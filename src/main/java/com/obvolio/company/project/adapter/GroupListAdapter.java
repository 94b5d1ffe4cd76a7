/*
 * Binds group rows: each row loads the group avatar by group id, shows the group name and previews
 * the latest message.
 */
package com.obvolio.company.project.adapter;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.GroupListBean;
import com.obvolio.company.project.util.GroupAvatarUtil;

import java.util.List;

public class GroupListAdapter extends BaseQuickAdapter<GroupListBean, BaseViewHolder> {

    public GroupListAdapter(List<GroupListBean> data) {
        super(R.layout.item_group, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupListBean item) {
        GroupAvatarUtil.getGroupAvatar(item.getGid(), helper.getView(R.id.ivGroupAvatar));
        helper.setText(R.id.tvGroupName, item.getGname());

        // StringUtils.isEmpty treats null and "" alike, so a group with no last sender shows the
        // placeholder. Otherwise sender "A" with message "hi" becomes "A：hi", joined by a
        // full-width colon.
        if (StringUtils.isEmpty(item.getLast_user())) {
            helper.setText(R.id.tvGroupMsg, "暂无消息");
        } else {
            helper.setText(R.id.tvGroupMsg, item.getLast_user() + "：" + item.getLast_msg());
        }
    }
}
