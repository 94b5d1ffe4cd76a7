/*
 * Shows an indexed contact list in which tapping a contact row toggles its selection. The selected
 * flag lives on each ContactsBean: binding reads it into the row's checkbox, and a click flips it,
 * rebinds every row and hands the callback a fresh list of selected items in getItems() order. The
 * row whose id matches the stored user_id value cannot be toggled.
 */
package com.obvolio.company.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.i.SelectedCallback;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.view.TextAvatarView;
import com.obvolio.company.project.view.indexablerecyclerview.IndexableAdapter;

import java.util.ArrayList;
import java.util.List;

public class ContactsChooseAdapter extends IndexableAdapter<ContactsBean> {

    private SelectedCallback mCallback;


    /**
     * Scans all items in order and collects those flagged selected. A new list is built on each
     * call, so callers get a snapshot that later toggles do not change.
     */
    private List<ContactsBean> getSelectedItem() {
        List<ContactsBean> list = new ArrayList<>();
        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i).isSelected()) {
                list.add(getItems().get(i));
            }
        }
        return list;
    }


    private LayoutInflater mInflater;

    public ContactsChooseAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contacts_header, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contacts, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        IndexVH vh = (IndexVH) holder;
        vh.tv.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, ContactsBean entity) {
        ContentVH vh = (ContentVH) holder;
        vh.contacts_avatar.setUrlUserName(entity.getAvatar(), entity.getName());
        vh.tv.setText(entity.getName());
        vh.tv_phone.setText(entity.getPhone());
        // The layout is shared with the plain contacts list, so the checkbox is made visible on
        // every bind.
        vh.cb_choose.setVisibility(View.VISIBLE);
        vh.cb_choose.setChecked(entity.isSelected());

        vh.itemView.setOnClickListener(view -> {
            // the current user cannot be toggled
            if (entity.getId() == SPUtils.getInstance().getInt("user_id")) {
                return;
            }
            // The flag is stored on the bean itself, so a choice survives scrolling and is seen by
            // anything else holding the same bean objects.
            if (entity.isSelected()) {
                entity.setSelected(false);
            } else {
                entity.setSelected(true);
            }
            // Rebinds all rows so every checkbox matches its bean, then reports the selection.
            // With no callback set, the toggle still takes effect.
            notifyDataSetChanged();
            if (mCallback != null) {
                mCallback.callback(getSelectedItem());
            }
        });

    }


    /**
     * May be called at any time; the click handler reads the field when a click happens.
     */
    public void setCallback(SelectedCallback callback) {
        this.mCallback = callback;
    }

    private class IndexVH extends RecyclerView.ViewHolder {
        TextView tv;

        public IndexVH(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_contacts_header);
        }
    }

    private class ContentVH extends RecyclerView.ViewHolder {
        TextAvatarView contacts_avatar;
        TextView tv;
        TextView tv_phone;
        AppCompatCheckBox cb_choose;

        public ContentVH(View itemView) {
            super(itemView);
            contacts_avatar = itemView.findViewById(R.id.contacts_avatar);
            tv = itemView.findViewById(R.id.tv_contacts_username);
            tv_phone = itemView.findViewById(R.id.tv_phone);
            cb_choose = itemView.findViewById(R.id.cb_choose);
        }
    }

}
