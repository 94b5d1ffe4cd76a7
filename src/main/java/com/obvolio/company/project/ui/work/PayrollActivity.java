/*
 * Lists generated payroll records page by page, filtered by year, month and a set of user ids. The
 * year arrows, month list, user picker and pull-to-refresh each reset page to 1 and reload, while
 * load-more increments page. getPayroll sends a year-month string, the user id list and the page
 * number, then merges the result into payrollBeans, which the adapter displays. The right title
 * button opens a PopPayroll popup.
 */
package com.obvolio.company.project.ui.work;

import android.os.Handler;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.lxj.xpopup.XPopup;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.PayrollAdapter;
import com.obvolio.company.project.adapter.PayrollMonthAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.PayrollBean;
import com.obvolio.company.project.constant.ObvolioConstants;
import com.obvolio.company.project.pop.PopPayroll;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.util.ThreeLevelUtil;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayrollActivity extends BaseActivity {

    private TextView tvYear;
    private DrawableTextView tvUser;
    private RecyclerView recyclerPayrollMonth;
    private SmartRefreshLayout refreshPayroll;
    private RecyclerView recyclerPayroll;
    private PayrollMonthAdapter monthAdapter;
    private PayrollAdapter mAdapter;

    /**
     * Both start at the current year and month in initDatas. month is kept as 1 to 12.
     */
    private int year, month;
    private List<Integer> months = new ArrayList<>();
    /**
     * Stays empty until the user picker is used, and is sent empty in that case.
     */
    private List<Integer> userId = new ArrayList<>();
    /**
     * 1-based page number. Any filter change sets it back to 1 so the next response replaces the
     * list.
     */
    private int page = 1;
    /**
     * Shared with mAdapter. getPayroll changes it in place and then notifies the adapter.
     */
    private List<PayrollBean> payrollBeans = new ArrayList<>();

    /**
     * Message 1 triggers a reload. Returning false lets the Handler go on to its own handleMessage
     * as well.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == 1) {
            getPayroll();
        }
        return false;
    });

    @Override
    protected int getContentViewId() {
        return R.layout.activity_payroll;
    }

    @Override
    protected void initViews() {
        setTitleBackgroundColor(android.R.color.white);
        setTitleText2("工资单生成");
        setRightText2("生成");
        tvYear = findViewById(R.id.tvYear);
        tvUser = findViewById(R.id.tvUser);
        recyclerPayrollMonth = findViewById(R.id.recyclerPayrollMonth);
        refreshPayroll = findViewById(R.id.refreshPayroll);
        recyclerPayroll = findViewById(R.id.recyclerPayroll);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerPayrollMonth.setLayoutManager(linearLayoutManager);
        recyclerPayroll.setLayoutManager(new LinearLayoutManager(this));
        recyclerPayroll.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5), true));
    }

    @Override
    protected void initDatas() {
        // Fills months with 1 to 12, so list position p stands for month p + 1.
        for (int i = 0; i < 12; i++) {
            months.add(i + 1);
        }
        monthAdapter = new PayrollMonthAdapter(months);
        recyclerPayrollMonth.setAdapter(monthAdapter);

        mAdapter = new PayrollAdapter(payrollBeans);
        recyclerPayroll.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.view_empty_data);

        // The two-digit month text is parsed to int, for example "03" becomes 3.
        year = Integer.parseInt(TimeUtils.getNowString(new SimpleDateFormat("yyyy")));
        month = Integer.parseInt(TimeUtils.getNowString(new SimpleDateFormat("MM")));
        tvYear.setText(String.format("%s年", year));
        getPayroll();
    }

    @Override
    protected void initListener() {
        // Changing the year keeps the selected month and users and reloads from page 1.
        findViewById(R.id.ivYearLeft).setOnClickListener(v -> {
            year--;
            tvYear.setText(String.format("%s年", year));
            page = 1;
            getPayroll();

        });
        findViewById(R.id.ivYearRight).setOnClickListener(v -> {
            year++;
            tvYear.setText(String.format("%s年", year));
            page = 1;
            getPayroll();

        });
        tvUser.setOnClickListener(v -> {
            ThreeLevelUtil.getInstance(this).show((options1, word, userIds) -> {
                userId.clear();
                userId.addAll(userIds);
                tvUser.setText(word);
                page = 1;
                // The reload is posted through the handler rather than called directly, so
                // getPayroll runs after the picker callback has returned.
                handler.sendEmptyMessage(1);
            });
        });
        monthAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Position 0 maps to month 1.
            month = months.get(position);
            page = 1;
            getPayroll();
            monthAdapter.setSelectPosition(position);
            monthAdapter.notifyDataSetChanged();
        });
        refreshPayroll.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getPayroll();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getPayroll();
            }
        });
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        new XPopup.Builder(this)
                .asCustom(new PopPayroll(this))
                .show();
    }

    private void getPayroll() {
        // month is not zero-padded, so March gives "year-3" and not "year-03".
        String time = String.format("%s-%s", year, month);
        LogUtils.e("time = "+time+"，userId = "+userId);
        HttpsUtil.getInstance(this).getCaiWuWageList(
                time, userId, page, data -> {
                    // The active refresh or load-more indicator is finished before the data is
                    // checked, so it also stops when the response is "-1".
                    if (refreshPayroll.getState() == RefreshState.Refreshing) {
                        refreshPayroll.finishRefresh();
                    }
                    if (refreshPayroll.getState() == RefreshState.Loading) {
                        refreshPayroll.finishLoadMore();
                    }
                    // A "-1" response skips parsing and leaves the current list and no-more-data
                    // state unchanged.
                    if (!data.equals("-1")) {
                        try {
                            // The response is serialized back to JSON, and the rows are read from
                            // its "data" field.
                            JSONObject jsonObject = new JSONObject(GsonUtils.toJson(data));
                            List<PayrollBean> pageBeans = ParseUtils.parseJsonArray(jsonObject.getString("data"), PayrollBean.class);
                            // Page 1 replaces the list. Fewer than 30 rows there means no further
                            // pages and 30 turns loading more back on; an empty later page stops
                            // loading more as well.
                            if (page == 1) {
                                payrollBeans.clear();
                                refreshPayroll.setNoMoreData(pageBeans.size() < ObvolioConstants.PAGE_SIZE);
                            }
                            if (pageBeans.size() == 0) {
                                refreshPayroll.setNoMoreData(true);
                            }
                            // Later pages are appended after the rows already shown.
                            payrollBeans.addAll(pageBeans);
                            mAdapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A parse failure is only logged, and the shown list stays as it was.
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

}
