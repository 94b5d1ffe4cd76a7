/*
 * Looks up a user by the typed text and shows the match in a list, where a tap opens that
 * contact's detail screen. The adapter is built on the contactsBeans list itself, so searchUser
 * replaces that list's contents and notifies the adapter instead of creating a new list. A search
 * starts from the search button or from the keyboard's search action.
 */
package com.obvolio.company.project.ui.main;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.SearchUserAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.ui.contacts.ContactsDetailActivity_V2;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.obvolio.company.project.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class SearchUserActivity extends BaseActivity {

    private EditText etContent;
    private SearchUserAdapter mAdapter;
    private RecyclerView mRecyclerView;
    /**
     * Shared with mAdapter. After each successful search it holds the single parsed result.
     */
    private List<ContactsBean> contactsBeans = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_user;
    }

    @Override
    protected void initViews() {
        etContent = findViewById(R.id.etContent);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5)));
    }

    @Override
    protected void initDatas() {
        mAdapter = new SearchUserAdapter(contactsBeans);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {

        findViewById(R.id.tvCancel).setOnClickListener(view -> finish());

        findViewById(R.id.tvSearch).setOnClickListener(view -> searchUser());

        etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the search action starts a search, but returning true consumes every editor
                // action.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        searchUser();
                        break;
                }
                return true;
            }
        });

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Reads the contact id from the shared list at the tapped position.
            ContactsDetailActivity_V2.startContactsDetailActivity_V2(context, contactsBeans.get(position).getId());
        });
    }

    private void searchUser() {
        // The text is trimmed, so input made only of spaces counts as empty and shows a prompt
        // instead of sending a request.
        String content = etContent.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入搜索内容");
            return;
        }
        HttpsUtil.getInstance(this).searchUser(content, new HttpsCallback() {

            @Override
            public void success(Object data) {
                // The callback data is turned back into JSON and parsed as one ContactsBean, so
                // every successful search replaces the list with exactly one entry.
                String json = GsonUtils.toJson(data);
                ContactsBean contactsBean = ParseUtils.parseJsonObject(json, ContactsBean.class);

                contactsBeans.clear();
                contactsBeans.add(contactsBean);
                mAdapter.notifyDataSetChanged();
            }
        });
    }
}
