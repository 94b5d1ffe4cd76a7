/*
 * Supplies the two row kinds of an indexed contact list: title rows showing an index string, and
 * content rows showing a contact's name, phone and avatar. Both kinds are inflated with one
 * LayoutInflater taken from the constructor's context. Each bind casts the holder back to the type
 * its matching create method built.
 */
package com.obvolio.company.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.view.TextAvatarView;
import com.obvolio.company.project.view.indexablerecyclerview.IndexableAdapter;

public class ContactsAdapter extends IndexableAdapter<ContactsBean> {

    private LayoutInflater mInflater;

    public ContactsAdapter(Context context) {
        // Built once from the given context and reused for every row of both kinds.
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contacts_header, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // Uses the same item_contacts layout as ContactsChooseAdapter. This adapter never touches
        // the cb_choose view inside it, so that view shows as the layout defines.
        View view = mInflater.inflate(R.layout.item_contacts, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast holds only because onCreateTitleViewHolder always returns IndexVH. Content rows
        // rely on the same pairing with ContentVH.
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, ContactsBean entity) {
        ContentVH vh = (ContentVH) holder;
        vh.tv.setText(entity.getName());
        vh.tv_phone.setText(entity.getPhone());
        // The avatar view gets both the avatar URL and the contact's name in one call.
        vh.contacts_avatar.setUrlUserName(entity.getAvatar(), entity.getName());
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_contacts_header);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextView tv;
        TextView tv_phone;
        TextAvatarView contacts_avatar;

        public ContentVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_contacts_username);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            contacts_avatar = itemView.findViewById(R.id.contacts_avatar);
        }
    }

}
