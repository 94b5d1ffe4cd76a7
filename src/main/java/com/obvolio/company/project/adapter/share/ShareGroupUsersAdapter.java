/*
 * Binds each contact to a group-member row, loading its avatar URL through GlideUtil and showing
 * its name; rows have no click handling of their own.
 */
package com.obvolio.company.project.adapter.share;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.util.GlideUtil;

import java.util.List;

public class ShareGroupUsersAdapter extends BaseQuickAdapter<ContactsBean, BaseViewHolder> {

    public ShareGroupUsersAdapter(List<ContactsBean> list) {
        super(R.layout.item_group_user,list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactsBean item) {
        // The avatar view is looked up by id on each bind and passed straight to the image loader.
        GlideUtil.createGlide().show(getContext(), item.getAvatar(), holder.getView(R.id.ivAvatar));        holder.setText(R.id.tvUserName,item.getName());
    }
}
