/*
 * Shows the account's financial records as a paged list with pull-to-refresh and load-more. Both
 * gestures only change page and call getFinancialList. Its callback finds the spinner to stop by
 * reading the refresh layout's state, not from flags. Page 1 replaces the list and later pages
 * append to it. The end of the data is judged from how many items a page returns, not from a page
 * count.
 */
package com.obvolio.company.project.ui.work;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.MoneyFlowingWaterAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.FlowingWaterBean;
import com.obvolio.company.project.constant.ObvolioConstants;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MoneyFlowingWaterActivity extends BaseActivity {

    private RecyclerView recyclerMoneyFlowingWater;
    private SmartRefreshLayout refreshMoneyFlowingWater;
    private MoneyFlowingWaterAdapter mAdapter;
    private List<FlowingWaterBean> waterBeans = new ArrayList<>();
    /**
     * This is the one-based page requested. Refresh resets it to 1, which makes the callback clear
     * the list, and load-more raises it before the request.
     */
    private int page = 1;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_money_flowing_water;
    }

    @Override
    protected void initViews() {
        setTitleText("资金流水");
        refreshMoneyFlowingWater = findViewById(R.id.refreshMoneyFlowingWater);
        recyclerMoneyFlowingWater = findViewById(R.id.recyclerMoneyFlowingWater);
        recyclerMoneyFlowingWater.setLayoutManager(new LinearLayoutManager(this));
        recyclerMoneyFlowingWater.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5), true));
    }

    @Override
    protected void initDatas() {
        mAdapter = new MoneyFlowingWaterAdapter(waterBeans);
        recyclerMoneyFlowingWater.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.view_empty_data);
        getFinancialList();
    }

    @Override
    protected void initListener() {
        refreshMoneyFlowingWater.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                getFinancialList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                page ++;
                getFinancialList();
            }
        });
    }

    private void getFinancialList() {
        HttpsUtil.getInstance(this).getFinancialList(page, response -> {
            // The spinner is stopped by checking the current state. The first load from initDatas
            // is in neither state, so nothing is finished for it.
            if (refreshMoneyFlowingWater.getState() == RefreshState.Refreshing)
                refreshMoneyFlowingWater.finishRefresh();
            if (refreshMoneyFlowingWater.getState() == RefreshState.Loading)
                refreshMoneyFlowingWater.finishLoadMore();
            // A response equal to the string "-1" is not parsed, so the list stays as it was.
            if (!response.equals("-1")){
                try {
                    JSONObject jsonObject = new JSONObject(GsonUtils.toJson(response));
                    String data = jsonObject.getString("data");
                    List<FlowingWaterBean> waterList = ParseUtils.parseJsonArray(data,FlowingWaterBean.class);
                    // Page 1, whether from the first load or a refresh, replaces the list. A first
                    // page shorter than PAGE_SIZE means every record already arrived, so load-more
                    // is switched off at once.
                    if (page == 1){
                        waterBeans.clear();
                        if (waterList.size() < ObvolioConstants.PAGE_SIZE)
                            refreshMoneyFlowingWater.setNoMoreData(true);
                    }
                    // An empty page at any number also ends load-more. page keeps the raised value
                    // it was given for that request.
                    if (waterList.size() == 0)
                        refreshMoneyFlowingWater.setNoMoreData(true);
                    waterBeans.addAll(waterList);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A reply that fails to parse changes nothing, but the spinner was already
                    // stopped above.
                    e.printStackTrace();
                }
            }
        });
    }
}
