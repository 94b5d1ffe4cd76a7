/*
 * Lists pending contacts fetched from getWaitFriend and lets a tapped entry open a contact detail
 * screen. initDatas binds NewFriendAdapter to contactsBeans and appends the parsed response to
 * that list. initListener looks up the tapped item in the same list, and the item's type decides
 * whether anything happens.
 */
package com.obvolio.company.project.ui.contacts;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.gyf.immersionbar.ImmersionBar;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.NewFriendAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NewFriendActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private NewFriendAdapter newFriendAdapter;
    /**
     * Shared by the adapter and the click handler. Positions reported by the adapter index
     * directly into this list.
     */
    private List<ContactsBean> contactsBeans = new ArrayList<>();

    @Override
    protected void initViews() {
        setTitleText2(R.string.public_new_friend);
        hideRightBtn2();
        // Dark status-bar text over the light f0f0f0 colour. fitsSystemWindows keeps the content
        // below the status bar.
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.color_f0f0f0)
                .fitsSystemWindows(true)
                .init();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Adds 5 dp, converted to pixels, as spacing between rows.
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5)));
    }

    @Override
    protected void initDatas() {
        newFriendAdapter = new NewFriendAdapter(contactsBeans);
        recyclerView.setAdapter(newFriendAdapter);
        newFriendAdapter.setEmptyView(R.layout.view_empty_data);
        HttpsUtil
                .getInstance(this)
                .getWaitFriend(new HttpsCallback() {
                            @Override
                            public void success(Object result) {
                                // The response is turned back into JSON and read as a ContactsBean
                                // array. It is then appended so the adapter keeps using the same
                                // list object.
                                List<ContactsBean> contactlist = ParseUtils.parseJsonArray(GsonUtils.toJson(result), ContactsBean.class);
                                contactsBeans.addAll(contactlist);
                                newFriendAdapter.notifyDataSetChanged();
                            }
                        }
                );
    }

    @Override
    protected void initListener() {
        // newFriendAdapter is only assigned in initDatas, so this must run after it.
        newFriendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Type 1 items do nothing on tap, and type 2 opens the detail screen for the
                // item's uid. Any other type matches no case and is ignored.
                switch (contactsBeans.get(position).getType()) {
                    case 1:
                        break;
                    case 2:
                        ContactsDetailActivity_V2.startContactsDetailActivity_V2(NewFriendActivity.this, contactsBeans.get(position).getUid());
                        break;
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_new_friend;
    }

}
