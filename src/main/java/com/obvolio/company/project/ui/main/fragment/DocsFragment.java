/*
 * Shows a paged list of documents with pull-to-refresh and load-more, and opens a detail screen
 * for a tapped item or a release screen from the add icon. The refresh and load-more listeners set
 * `page` and a flag for their gesture, then call `getList`. Its callback uses the flags to pick
 * which spinner to close and whether to clear the list, then appends the parsed page to
 * `docsBeans`. `initListener` needs `docsAdapter`, which `initData` creates.
 */
package com.obvolio.company.project.ui.main.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.DocsAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.DocsBean;
import com.obvolio.company.project.ui.base.BaseFragment;
import com.obvolio.company.project.ui.docs.DocsDetailActivity;
import com.obvolio.company.project.ui.docs.DocsReleaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DocsFragment extends BaseFragment implements View.OnClickListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView recyclerView_docs;
    /**
     * Set by the refresh listener and cleared in `getList`'s callback; while true, a successful
     * page replaces the list instead of extending it.
     */
    private boolean isRefresh = false;
    /**
     * Set by the load-more listener; tells the callback to close the load-more spinner, and on
     * failure to step `page` back.
     */
    private boolean isLoadMore = false;
    /**
     * One-based page number sent with each request and compared against the server's `last_page`.
     */
    private int page = 1;
    private DocsAdapter docsAdapter;
    /**
     * The same list instance is handed to `DocsAdapter`, so changing it and calling
     * `notifyDataSetChanged` updates the screen, and item positions index straight into it.
     */
    private List<DocsBean> docsBeans = new ArrayList<>();


    @Override
    protected int getResource() {
        return R.layout.fragment_docs;
    }

    @Override
    protected void initView() {
        mSmartRefreshLayout = mRootView.findViewById(R.id.mSmartRefreshLayout);
        recyclerView_docs = mRootView.findViewById(R.id.recyclerView_docs);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView_docs.setLayoutManager(manager);

        // With the list shorter than the screen, load-more is not offered, so a first page that
        // fits on screen does not ask for page 2.
        mSmartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
    }

    @Override
    protected void initData() {
        docsAdapter = new DocsAdapter(docsBeans);
        recyclerView_docs.setAdapter(docsAdapter);
        docsAdapter.setEmptyView(R.layout.view_empty_data);

        // The first fetch runs with both flags false, so page 1 is just appended to the empty list
        // and no spinner is closed.
        getList();
    }

    @Override
    protected void initListener() {
        mRootView.findViewById(R.id.iv_add).setOnClickListener(this);

        docsAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The bean at the tapped position is passed as an extra, so `DocsBean` has to be a
            // type `putExtra` accepts.
            startActivity(new Intent(getActivity(), DocsDetailActivity.class).putExtra("object", docsBeans.get(position)));
        });

        mSmartRefreshLayout.setOnRefreshListener(refreshLayout -> {
            isRefresh = true;
            page = 1;
            getList();
        });
        mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            isLoadMore = true;
            page += 1;
            getList();
        });
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add:
                startActivity(new Intent(getActivity(), DocsReleaseActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void lazyLoadData() {
    }

    private void getList() {
        // A response of "-1" is the failure signal; anything else is read as a JSON object with
        // `last_page` and `data`.
        HttpsUtil.getInstance(getContext()).docsList(0, null, page, response -> {
            if (response.equals("-1")) {
                if (isRefresh) {
                    isRefresh = false;
                    mSmartRefreshLayout.finishRefresh(false);
                }
                if (isLoadMore) {
                    isLoadMore = false;
                    // The page advanced for this load is given back, so the next load asks again.
                    page -= 1;
                    mSmartRefreshLayout.finishLoadMore(false);
                }
            } else {
                try {
                    // The response object is turned back into a JSON string with Gson so
                    // `org.json` can read its fields.
                    JSONObject jsonObject = new JSONObject(GsonUtils.toJson(response));
                    int last_page = jsonObject.getInt("last_page");
                    // Asking beyond the last page means the end was reached. For example, with
                    // last_page 3 and page 4, no-more-data is set and nothing is added; the
                    // spinner is still closed and its flag cleared.
                    if (page > last_page) {
                        mSmartRefreshLayout.setNoMoreData(true);
                        if (isRefresh) {
                            isRefresh = false;
                            mSmartRefreshLayout.finishRefresh(true);
                        }
                        isLoadMore = false;
                    } else {
                        List<DocsBean> pageDocs = ParseUtils.parseJsonArray(jsonObject.getString("data"), DocsBean.class);

                        if (isRefresh) {
                            // Clearing happens only on refresh, so page 1 replaces what was shown
                            // instead of being added after it.
                            docsBeans.clear();
                            isRefresh = false;
                            mSmartRefreshLayout.finishRefresh(true);
                        }
                        if (isLoadMore) {
                            isLoadMore = false;
                            mSmartRefreshLayout.finishLoadMore(true);
                        }

                        // New items go after the existing ones; for example, 10 items shown plus a
                        // page 2 of 10 gives 20 rows.
                        docsBeans.addAll(pageDocs);
                        docsAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // On a JSON error the trace is printed and nothing else changes.
                    e.printStackTrace();
                }
            }
        });
    }

}
