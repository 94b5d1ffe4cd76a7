/*
 * Renders contacts for picking people on the calendar, one row each with a text avatar, name and
 * phone. The selected flag on each contact decides the row background, so a changed selection only
 * shows once the item is bound again, for example after a notify call on the adapter.
 */
package com.obvolio.company.project.adapter;

import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.view.TextAvatarView;

import java.util.List;

/**
 * <p>description：日历用户选择适配器</p>
 */
public class CalendarChooseUserAdapter extends BaseQuickAdapter<ContactsBean, BaseViewHolder> {

    public CalendarChooseUserAdapter(List<ContactsBean> data) {
        super(R.layout.item_contacts, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, ContactsBean item) {

        RelativeLayout rootLayout = baseViewHolder.getView(R.id.root_layout);
        // Both branches set a background, so a recycled row never keeps the highlighted look of a
        // contact bound to it before.
        if(item.isSelected()) {
            rootLayout.setBackgroundResource(R.drawable.calendar_choose_user_bg);
        } else {
            rootLayout.setBackgroundResource(R.drawable.contacts_item_bg);
        }

        TextAvatarView textAvatarView = baseViewHolder.getView(R.id.contacts_avatar);
        textAvatarView.setUrlUserName(item.getAvatar(),item.getName());
        baseViewHolder.setText(R.id.tv_contacts_username, item.getName())
                .setText(R.id.tv_phone, item.getPhone());

    }


}
