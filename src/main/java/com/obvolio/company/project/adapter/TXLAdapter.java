/*
 * Supplies views to an indexable contacts list in two kinds: header rows that show an index title,
 * and content rows that show a contact's name and avatar. The base IndexableAdapter decides which
 * kind each position is and calls the matching create and bind methods. This class only inflates
 * the layouts and fills the ButterKnife-bound fields of its two holder classes.
 */
package com.obvolio.company.project.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.view.indexablerecyclerview.IndexableAdapter;
import com.obvolio.company.project.view.roundedImageView.RoundedImageView;

/**
 * Contacts  adapter
 */
public class TXLAdapter extends IndexableAdapter<ContactsBean> {

    /**
     * Created once from the constructor's context and reused for every row that is inflated.
     */
    private LayoutInflater mInflater;


    public TXLAdapter(Context context) {

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        View view = mInflater.inflate(R.layout.item_contacts_header, parent, false);
        return new IndexVH(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        // Passing the parent with attach set to false applies the layout's size parameters without
        // adding the view to the parent yet.
        View view = mInflater.inflate(R.layout.txl_item, parent, false);
        return new ContentVH(view);
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        // The cast relies on title positions getting holders from onCreateTitleViewHolder; a
        // content holder here would throw ClassCastException.
        IndexVH indexVH = (IndexVH) holder;
        indexVH.tv_contacts_header.setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, ContactsBean entity) {
        ContentVH contentVH = (ContentVH) holder;
        contentVH.tv_contacts_username.setText(entity.getName());

        // The image is loaded with the avatar view's own context rather than a stored one.
        GlideUtil.createGlide().show(contentVH.contacts_avatar.getContext(), entity.getAvatar(), contentVH.contacts_avatar);
    }



    public class IndexVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_contacts_header)
        TextView tv_contacts_header;

        public IndexVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }


    }

    public class ContentVH extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_contacts_username)
        TextView tv_contacts_username;
        @BindView(R.id.contacts_avatar)
        RoundedImageView contacts_avatar;

        public ContentVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }


    }

}
