/*
 * Shows the friend list in an indexable list, with one fixed group chat row as a header above it,
 * plus links to new friends, a plus popup and user search. The friend list is fetched once when
 * data is set up and again on each pull to refresh. Both paths hand contactsBeanList, which this
 * fragment owns, to the adapter. Tapping a friend opens that friend's detail screen, and tapping
 * the header opens the group list.
 */
package com.obvolio.company.project.ui.main.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ContactsAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.FriendListBody;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.pop.PopMsgPlus;
import com.obvolio.company.project.ui.base.BaseFragment;
import com.obvolio.company.project.ui.contacts.ContactsDetailActivity_V2;
import com.obvolio.company.project.ui.contacts.GroupListActivity;
import com.obvolio.company.project.ui.contacts.NewFriendActivity;
import com.obvolio.company.project.ui.main.SearchUserActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.obvolio.company.project.view.indexablerecyclerview.IndexableHeaderAdapter;
import com.obvolio.company.project.view.indexablerecyclerview.IndexableLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class ContactsFragment extends BaseFragment implements View.OnClickListener {

    private SmartRefreshLayout mContactsRefresh;
    private IndexableLayout indexableLayout;
    private ContactsAdapter contactsAdapter;
    /**
     * Passed to the adapter on every load. The refresh path clears it first, while the initial
     * load only appends to it.
     */
    private List<ContactsBean> contactsBeanList = new ArrayList<>();

    @Override
    protected int getResource() {
        return R.layout.fragment_contacts;
    }

    @Override
    protected void initView() {
        mContactsRefresh = mRootView.findViewById(R.id.mContactsRefresh);
        indexableLayout = mRootView.findViewById(R.id.indexableLayout);
        indexableLayout.setLayoutManager(new LinearLayoutManager(getActivity()));
        indexableLayout.getRecyclerView().addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5)));
        //设置比较模式
        indexableLayout.setCompareMode(0);
        indexableLayout.setIndexBarVisibility(false);
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void initData() {
        contactsAdapter = new ContactsAdapter(getActivity());
        indexableLayout.setAdapter(contactsAdapter);

        // The header holds one placeholder entry named 群聊 with id -1. It only draws the group chat
        // row and is never added to contactsBeanList.
        List<ContactsBean> headerList = new ArrayList<>();
        ContactsBean contactsBean = new ContactsBean();
        contactsBean.setId(-1);
        contactsBean.setName("群聊");
        headerList.add(contactsBean);
        indexableLayout.addHeaderAdapter(new HeaderAdapter(headerList));

        // Initial load: the response is turned back into JSON, parsed as a ContactsBean list,
        // appended to the local list and given to the adapter.
        HttpsUtil.getInstance(getActivity()).getFriendList(new FriendListBody(0), data -> {
            String json = GsonUtils.toJson(data);
            List<ContactsBean> list = ParseUtils.parseJsonArray(json, ContactsBean.class);
            contactsBeanList.addAll(list);
            contactsAdapter.setDatas(contactsBeanList);
        });

    }

    @Override
    protected void initListener() {
        mRootView.findViewById(R.id.iv_add_new_friend).setOnClickListener(this);
        mRootView.findViewById(R.id.iv_contacts_add).setOnClickListener(this);
        mRootView.findViewById(R.id.tvSearchContacts).setOnClickListener(this);

        // Pull to refresh fetches the same list again and replaces the local copy. The refresh
        // indicator is ended only from the success callback.
        mContactsRefresh.setOnRefreshListener(refreshLayout -> {
            HttpsUtil.getInstance(getActivity()).getFriendList(new FriendListBody(0), data -> {
                String json = GsonUtils.toJson(data);
                List<ContactsBean> list = ParseUtils.parseJsonArray(json, ContactsBean.class);
                contactsBeanList.clear();
                contactsBeanList.addAll(list);
                contactsAdapter.setDatas(contactsBeanList);
                mContactsRefresh.finishRefresh();
            });

        });

        contactsAdapter.setOnItemContentClickListener((v, originalPosition, currentPosition, entity) -> {
            // Only entries with a non-negative original position open a detail screen, using the
            // id of the tapped entity.
            if (originalPosition >= 0) {
                ContactsDetailActivity_V2.startContactsDetailActivity_V2(getActivity(), entity.getId());
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_new_friend:
                startActivity(new Intent(getActivity(), NewFriendActivity.class));
                break;
            case R.id.iv_contacts_add:
                // Opens the PopMsgPlus popup anchored to the plus icon, animated in from the top
                // right.
                new XPopup.Builder(getContext())
                        .atView(view)
                        .popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                        .asCustom(new PopMsgPlus(getContext()))
                        .show();
                break;
            case R.id.tvSearchContacts:
                startActivity(new Intent(getActivity(), SearchUserActivity.class));
                break;
        }
    }

    /**
     * Header adapter for the group chat row. Each bound item shows the entry's name with the group
     * icon and opens GroupListActivity when tapped, whatever the entry is.
     */
    class HeaderAdapter extends IndexableHeaderAdapter<ContactsBean> {

        /**
         * View type that getItemViewType reports for header rows.
         */
        private static final int TYPE = 1;

        public HeaderAdapter(List<ContactsBean> datas) {
            super(null, null, datas);
        }

        @Override
        public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contacts_group, parent, false);
            return new VH(view);
        }

        @Override
        public void onBindContentViewHolder(RecyclerView.ViewHolder holder, ContactsBean entity) {
            VH vh = (VH) holder;
            vh.tv_contacts_group.setText(entity.getName());
            vh.contacts_group.setImageResource(R.mipmap.icon_blue_group);
            // The click listener is set again on each bind, which replaces any earlier one on a
            // recycled view.
            holder.itemView.setOnClickListener(v -> startActivity(new Intent(v.getContext(), GroupListActivity.class)));
        }

        @Override
        public int getItemViewType() {
            return TYPE;
        }

        /**
         * Holds the header row's text and icon views, looked up once for each inflated view.
         */
        private class VH extends RecyclerView.ViewHolder {
            private TextView tv_contacts_group;
            private ImageView contacts_group;

            public VH(View view) {
                super(view);
                tv_contacts_group = view.findViewById(R.id.tv_contacts_group);
                contacts_group = view.findViewById(R.id.contacts_group);
            }
        }
    }


}
