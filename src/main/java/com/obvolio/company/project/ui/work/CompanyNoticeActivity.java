/*
 * Shows company notices as a paged, pull-to-refresh list and opens a detail screen for a tapped
 * notice. initDatas hands companyNoticeBeans to the adapter and loads page 1. The refresh and
 * load-more listeners set a flag and adjust page before calling getList. When the reply arrives,
 * its callback uses those flags to decide whether to clear the list and which spinner to stop. New
 * items are always appended to companyNoticeBeans, followed by notifyDataSetChanged.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.CompanyNoticeAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.CompanyNoticeBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CompanyNoticeActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private CompanyNoticeAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Set just before a refresh request so the reply can tell it must replace the list; the
     * callback turns it back off.
     */
    private boolean isRefresh = false;
    /**
     * Set just before a load-more request so the reply can stop the load-more spinner and check
     * for the last page.
     */
    private boolean isLoadMore = false;
    /**
     * This is the one-based page sent to getNoticeList. onRefresh resets it to 1 and onLoadMore
     * raises it before each request.
     */
    private int page = 1;
    private List<CompanyNoticeBean> companyNoticeBeans = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_company_notice;
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.work_notice);
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.VERTICAL,false));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5), true));
    }

    @Override
    protected void initDatas() {
        mAdapter = new CompanyNoticeAdapter(companyNoticeBeans);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.view_empty_data);
        getList();
    }

    @Override
    protected void initListener() {
        // The click position indexes companyNoticeBeans, and that notice's id is passed under the
        // extra key "id".
        mAdapter.setOnItemClickListener((adapter, view, position) -> startActivity(new Intent(context, NoticeDetailActivity.class)
        .putExtra("id",companyNoticeBeans.get(position).getId())));
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                page ++;
                getList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                page = 1;
                getList();
            }
        });
    }

    private void getList(){
        HttpsUtil.getInstance(this).getNoticeList(page, response -> {
            try {
                // The response object is serialized back to JSON with Gson and then read with
                // org.json. "data" holds the item array as text, and "last_page" holds the page
                // count.
                JSONObject jsonObject = new JSONObject(GsonUtils.toJson(response));
                String data = jsonObject.getString("data");
                int lastpage = jsonObject.getInt("last_page");
                List<CompanyNoticeBean> noticeBeans = ParseUtils.parseJsonArray(data,CompanyNoticeBean.class);
                // A refresh empties the list before the new page is appended, so page 1 replaces
                // everything shown.
                if (isRefresh){
                    companyNoticeBeans.clear();
                    mSmartRefreshLayout.finishRefresh();
                    isRefresh = !isRefresh;
                }
                if (isLoadMore){
                    // With last_page 3, the load-more that fetches page 3 does not set
                    // no-more-data. Only the next one, with page 4, does, so the end is flagged
                    // one request after the last page.
                    if ((page) > lastpage)
                        mSmartRefreshLayout.setNoMoreData(true);
                    mSmartRefreshLayout.finishLoadMore();
                    isLoadMore = !isLoadMore;
                }
                // The first load from initDatas sets neither flag, so its items are simply
                // appended.
                companyNoticeBeans.addAll(noticeBeans);
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that does not parse still ends the refresh or load-more it answers.
                mSmartRefreshLayout.finishRefresh();
                mSmartRefreshLayout.finishLoadMore();
                isRefresh = isLoadMore = false;
            }
        });
    }
}
