/*
 * Fills each search result row with a contact's name, phone and avatar, using the same
 * item_contacts layout as the selectable contacts list.
 */
package com.obvolio.company.project.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.view.TextAvatarView;

import java.util.List;

/**
 * search contacts
 */
public class SearchUserAdapter extends BaseQuickAdapter<ContactsBean, BaseViewHolder> {

    public SearchUserAdapter(List<ContactsBean> users) {
        super(R.layout.item_contacts, users);
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactsBean item) {
        helper.setText(R.id.tv_contacts_username,item.getName())
                .setText(R.id.tv_phone,item.getPhone());

        TextAvatarView textAvatarView = helper.getView(R.id.contacts_avatar);
        // The name is passed along with the avatar address, so the avatar view gets the same text
        // that the name field shows.
        textAvatarView.setUrlUserName(item.getAvatar(), item.getName());
    }
}
