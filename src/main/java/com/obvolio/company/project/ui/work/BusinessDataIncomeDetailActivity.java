/*
 * Lists income detail records page by page. getList requests the current page, parses last_page
 * and the data array, and appends the rows to dataIncomeBeans, which the adapter displays. Refresh
 * resets page to 1 and sets isRefresh, so the response clears old rows first. Load-more raises
 * page and sets isLoadMore, so the response closes the footer and, once page passes last_page,
 * marks that no more data exists. The first call sets neither flag and just appends page 1.
 */
package com.obvolio.company.project.ui.work;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.BusinessDataIncomeDetailAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.DataIncomeBean;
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

public class BusinessDataIncomeDetailActivity extends BaseActivity {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView recyclerViewData;
    private BusinessDataIncomeDetailAdapter mAdapter;

    /**
     * The adapter shares this list by reference, so it is changed in place and then followed by
     * notifyDataSetChanged.
     */
    private List<DataIncomeBean> dataIncomeBeans = new ArrayList<>();
    /**
     * A 1-based page number that changes before each request goes out.
     */
    private int page = 1;
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_business_data_income_detail;
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.work_business_data_income_detail);
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        recyclerViewData = findViewById(R.id.recyclerViewData);
        recyclerViewData.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewData.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(1), false));
    }

    @Override
    protected void initDatas() {
        mAdapter = new BusinessDataIncomeDetailAdapter(dataIncomeBeans);
        recyclerViewData.setAdapter(mAdapter);
        // The adapter shows this layout while the list is empty.
        mAdapter.setEmptyView(R.layout.view_empty_data);
        getList();
    }

    @Override
    protected void initListener() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isLoadMore = true;
                page++;
                getList();
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
               isRefresh = true;
                page = 1;
                getList();
            }
        });
    }

    private void getList(){
        HttpsUtil.getInstance(this).dataIncomeList(page, new HttpsCallback() {
            @Override
            public void success(Object data) {
                try {
                    JSONObject jsonObject = new JSONObject(GsonUtils.toJson(data));
                    int lastPage = jsonObject.getInt("last_page");
                    List<DataIncomeBean> list = ParseUtils.parseJsonArray(jsonObject.getString("data"), DataIncomeBean.class);
                    if(isRefresh) {
                        dataIncomeBeans.clear();
                        mSmartRefreshLayout.finishRefresh();
                        // Setting the flag back to false makes later responses append instead of
                        // clearing.
                        isRefresh = !isRefresh;
                    }
                    if(isLoadMore) {
                        // For example, with last_page 3 and page raised to 4, 4 > 3, so the footer
                        // stops offering more; that response's rows are still appended.
                        if (page > lastPage) {
                            mSmartRefreshLayout.setNoMoreData(true);
                        }
                        mSmartRefreshLayout.finishLoadMore();
                        isLoadMore = !isLoadMore;
                    }

                    dataIncomeBeans.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
