/*
 * Shows a paged list of approval entries whose kind is chosen by a "status" integer in the
 * fragment arguments. initData reads that status, builds the adapter over approvalListBeans and
 * fetches the first page. The pull-to-refresh and load-more listeners change page and call getList
 * again. getList is where server results enter the list: the isRefresh and isLoadMore flags, set
 * by the listeners before the request, tell its callback whether to clear the list first and which
 * animation to end.
 */
package com.obvolio.company.project.ui.work.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.MyApprovalAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ApprovalListBean;
import com.obvolio.company.project.ui.base.BaseFragment;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApprovalFragment extends BaseFragment {
    private static final String TAG = MyApprovalFragment.class.getSimpleName();

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private SmartRefreshLayout mSmartRefreshLayout;
    private MyApprovalAdapter mAdapter;
    /**
     * This list is handed to the adapter in initData; getList changes it in place rather than
     * assigning a new list, then notifies the adapter.
     */
    private List<ApprovalListBean> approvalListBeans = new ArrayList<>();
    private int status = 0;
    /**
     * One-based page number: refresh resets it to 1 and load-more raises it before the request, so
     * it always names the page being asked for.
     */
    private int page = 1;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    private SpacesItemDecoration mSpacesItemDecoration;


    /**
     * Builds and returns a separate fragment carrying the status in its arguments; the instance it
     * is called on is left unchanged.
     */
    public MyApprovalFragment newInstance(int status){
        Bundle bundle = new Bundle();
        bundle.putInt("status",status);
        MyApprovalFragment myApprovalFragment = new MyApprovalFragment();
        myApprovalFragment.setArguments(bundle);
        return myApprovalFragment;
    }

    @Override
    protected void lazyLoadData() {
        LogUtils.e(TAG, "lazyLoadData");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.e(TAG, "onHiddenChanged = " + hidden);
    }

    @Override
    protected void initView() {
        LogUtils.e(TAG, "initView");

        mSmartRefreshLayout = mRootView.findViewById(R.id.mSmartRefreshLayout);
        recyclerView = mRootView.findViewById(R.id.recyclerView);

        // The null checks keep a repeated initView from installing a second layout manager or
        // stacking a second 10dp spacing decoration.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
        }

        if (mSpacesItemDecoration == null) {
            mSpacesItemDecoration = new SpacesItemDecoration(SizeUtils.dp2px(10), true);
            recyclerView.addItemDecoration(mSpacesItemDecoration);
        }
    }

    @Override
    protected void initData() {
        LogUtils.e(TAG, "initData");
        // Without arguments nothing is set up or loaded and status stays 0; a bundle lacking the
        // key falls back to status 2.
        if (getArguments() != null) {
            status = getArguments().getInt("status", 2);
            approvalListBeans.clear();
            mAdapter = new MyApprovalAdapter(approvalListBeans);
            // Only statuses 1 to 4 are passed to the adapter; any other value skips setStatus.
            if (status == 2) {
                mAdapter.setStatus(2);
            }else if (status == 3) {
                mAdapter.setStatus(3);
            }else if (status == 4) {
                mAdapter.setStatus(4);
            }else if (status == 1) {
                mAdapter.setStatus(1);
            }
            // recyclerView comes from initView, so this needs initView to have run first.
            recyclerView.setAdapter(mAdapter);
            mAdapter.setEmptyView(R.layout.view_empty_data);

            getList();
        }
    }

    @Override
    protected void initListener() {
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                page = 1;
                getList();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                page++;
                getList();
            }
        });
    }

    private void getList() {
        HttpsUtil.getInstance(getActivity()).approvalList(page, status, new HttpsCallback() {
            @Override
            public void success(Object object) {
                try {
                    // The callback's object is turned back into JSON text with Gson and reread as
                    // a JSONObject, which must hold an int last_page and a data array of
                    // ApprovalListBean.
                    JSONObject jsonObject = new JSONObject(GsonUtils.toJson(object));
                    int total_page = jsonObject.getInt("last_page");

                    List<ApprovalListBean> lists = ParseUtils.parseJsonArray(jsonObject.getString("data"), ApprovalListBean.class);
                    // On refresh the old rows are dropped only after the new page has parsed, so a
                    // malformed response keeps what was shown.
                    if (isRefresh) {
                        approvalListBeans.clear();
                        mSmartRefreshLayout.finishRefresh();
                        isRefresh = !isRefresh;
                    }
                    if (isLoadMore) {
                        // With last_page 3, the third load-more asks for page 4, which is past the
                        // end, so no-more-data is set and the footer stops offering loads; pages 2
                        // and 3 do not trip this.
                        if (page > total_page) {
                            //上拉加载没数据了
                            mSmartRefreshLayout.setNoMoreData(true);
                        }
                        //结束加载动作
                        mSmartRefreshLayout.finishLoadMore();
                        isLoadMore = !isLoadMore;
                    }
                    approvalListBeans.addAll(lists);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected int getResource() {
        return R.layout.fragment_my_approval;
    }
}
