/*
 * Binds one contact-request row: avatar, name and phone, plus a status button. The button's
 * background, text colour and label depend on the request type. Tapping the button when the type
 * is 1 sends a friend request through HttpsUtil. On success the item's type is changed to 2 in
 * place and the row is redrawn, which switches the button to its type 2 look.
 */
package com.obvolio.company.project.adapter;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.view.TextAvatarView;

import java.util.List;

public class NewFriendAdapter extends BaseQuickAdapter<ContactsBean, BaseViewHolder> {

    public NewFriendAdapter(List<ContactsBean> data) {
        super(R.layout.item_new_friend, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ContactsBean item) {
        // Types 3 and 4 keep the grey default colour. Any other type has no label: no background,
        // colour or text.
        int bgRes = 0;
        int colorRes = R.color.color_999999;
        int txtRes = 0;
        AppCompatTextView tvStatus = holder.getView(R.id.tv_status);
        // The position is captured at bind time and reused by the click callback below to refresh
        // this row.
        int index = holder.getAdapterPosition();
        int type = item.getType();
        switch (type) {
            case 1:
                bgRes = R.drawable.new_friend_status_argee_bg;
                colorRes = R.color.color_1A1A1A;
                txtRes = R.string.public_agree;
                break;
            case 2:
                bgRes = R.drawable.new_friend_status_watch_bg;
                colorRes = R.color.color_1A1A1A;
                txtRes = R.string.public_watch;
                break;
            case 3:
                bgRes = R.drawable.new_friend_status_refuse_bg;
                txtRes = R.string.public_refuse;
                break;
            case 4:
                bgRes = R.drawable.new_friend_status_overdue_bg;
                txtRes = R.string.public_overdue;
                break;
            default:
                // A zero colour resource makes the text colour 0, which is fully transparent. A
                // zero background resource removes the background, and the label becomes an empty
                // string.
                colorRes = 0;
                break;
        }
        tvStatus.setBackgroundResource(bgRes);
        // The resource is resolved to a colour only when one was chosen, since an id of 0 cannot
        // be looked up.
        tvStatus.setTextColor(colorRes == 0 ? 0 : ContextCompat.getColor(getContext(), colorRes));
        tvStatus.setText(txtRes == 0 ? "" : getContext().getString(txtRes));
        TextAvatarView ivContactsAvatar = holder.getView(R.id.iv_contacts_avatar);
        ivContactsAvatar.setUrlUserName(item.getAvatar(), item.getName());
        holder.setText(R.id.tv_contacts_username, item.getName())
                .setText(R.id.tvPhone, item.getPhone());
        tvStatus.setOnClickListener(v -> {
            // The type here is the value read at bind time. After a success the row is rebound, so
            // the new listener sees type 2 and ignores taps.
            if (type == 1) {
                HttpsUtil.getInstance(v.getContext()).makeFriend(item.getId(), 1, null, new HttpsCallback() {
                    @Override
                    public void success(Object object) {
                        // The item bean is updated directly so the list shows the new state
                        // without reloading data.
                        item.setType(2);
                        notifyItemChanged(index);
                    }
                });
            }
        });
    }

}
