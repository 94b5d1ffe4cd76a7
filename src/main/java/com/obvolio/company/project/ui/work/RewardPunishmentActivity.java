/*
 * Shows one month of reward or punishment records as a paged list that grows through
 * pull-to-refresh and load-more. The tabs pick the record type, and the previous and next arrows
 * move the month; each change clears the shared list, sets page back to 1 and requests again
 * through getRewordList. Every request reads page, chose, date and type at the moment it is made.
 * Its callback uses isRefresh and isLoadMore to decide whether to clear the list first and which
 * loading indicator to end. getMonth both updates the month label and builds the date string sent
 * to the server.
 */
package com.obvolio.company.project.ui.work;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.RewardPunishmentAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.RewordListBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.DateUtils;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardPunishmentActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RewardPunishmentAdapter mAdapter;
    private TextView tv_reward;
    private TextView tv_punishment;
    private TextView tv_user_name;
    private TextView tv_date;
    /**
     * Calendar year and month being shown; the arrow buttons change only month.
     */
    private int year;
    private int month;
    /**
     * Year-month string sent with each request, as returned by getMonth.
     */
    private String date;
    /**
     * One-based page number; load-more raises it before asking, and every reset puts it back to 1.
     */
    private int page = 1;
    private List<Integer> chose = new ArrayList<>();
    /**
     * Record type sent with each request, either REWARD or PUNISHMENT; initDatas starts on REWARD.
     */
    private int type = 0;
    private static final int REWARD = 1; //奖励
    private static final int PUNISHMENT = 2; //惩罚
    /**
     * Set by the refresh and load-more gestures and cleared in the callback once the matching
     * indicator is finished, so a later plain request neither clears the list nor touches the
     * indicators.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;
    /**
     * Backing list of mAdapter; it is changed in place and the adapter is notified, so it must
     * stay the same instance.
     */
    private List<RewordListBean> rewordListBeans = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_reward_punishment;
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.work_reward_punishment_detail);
        tv_reward = findViewById(R.id.tv_reward);
        tv_punishment = findViewById(R.id.tv_punishment);
        tv_date = findViewById(R.id.tv_date);
        tv_user_name = findViewById(R.id.tv_user_name);
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(15), true));
    }

    @Override
    protected void initDatas() {
        type = REWARD;

        // Today's date as dotted text. split takes a regex, so the dot is escaped, and parseInt
        // drops a leading zero, so a month part of 03 gives 3.
        String nowDate = TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy.MM.dd");
        String[] split = nowDate.split("\\.");
        year = Integer.parseInt(split[0]);
        month = Integer.parseInt(split[1]);
        date = getMonth(year, month);

        mAdapter = new RewardPunishmentAdapter(rewordListBeans);
        recyclerView.setAdapter(mAdapter);
        // The adapter shows this layout while the list holds no rows.
        mAdapter.setEmptyView(R.layout.view_empty_data);
        getRewordList();
    }

    @Override
    protected void initListener() {
        tv_reward.setOnClickListener(this);
        tv_punishment.setOnClickListener(this);
        findViewById(R.id.iv_last).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        tv_user_name.setOnClickListener(this);
        findViewById(R.id.iv_user_name).setOnClickListener(this);
        // Both gestures reuse getRewordList, and the flags tell its callback which indicator to
        // finish. Load-more raises page before the call so it fetches the next page.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isLoadMore = true;
                page++;
                getRewordList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                isRefresh = true;
                page = 1;
                getRewordList();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_reward:
                // The chosen tab gets the highlighted background, and resource 0 removes the
                // background from the other.
                tv_reward.setBackgroundResource(R.drawable.work_clock_in_list_week_bg);
                tv_punishment.setBackgroundResource(0);
                type = REWARD;
                isRefresh = false;
                isLoadMore = false;
                // The list is cleared before the request so the reply's rows fill it fresh instead
                // of being appended, and load-more is on again for the new list.
                rewordListBeans.clear();
                page = 1;
                mSmartRefreshLayout.setNoMoreData(false);
                getRewordList();
                break;
            case R.id.tv_punishment:
                tv_reward.setBackgroundResource(0);
                tv_punishment.setBackgroundResource(R.drawable.work_clock_in_list_month_bg);
                type = PUNISHMENT;
                isRefresh = false;
                isLoadMore = false;
                rewordListBeans.clear();
                page = 1;
                mSmartRefreshLayout.setNoMoreData(false);
                getRewordList();
                break;
            case R.id.iv_last:
                // Moving the month resets the list in the same way as a tab change; getMonth
                // relabels the view and rebuilds date for the new request.
                month--;
                date = getMonth(year, month);
                rewordListBeans.clear();
                page = 1;
                mSmartRefreshLayout.setNoMoreData(false);
                getRewordList();
                break;
            case R.id.iv_next:
                month++;
                date = getMonth(year, month);
                rewordListBeans.clear();
                page = 1;
                mSmartRefreshLayout.setNoMoreData(false);
                getRewordList();
                break;
        }
    }

    private void getRewordList() {
        // Only success is overridden, and it reads the shared fields as they stand when the reply
        // arrives.
        HttpsUtil.getInstance(this).getRewordList(page, chose, date, type, new HttpsCallback() {
            @Override
            public void success(Object object) {
                try {
                    // The reply object is turned back into JSON with Gson so that org.json can
                    // read the page count and the data array.
                    JSONObject jsonObject = new JSONObject(GsonUtils.toJson(object));
                    int last_page = jsonObject.getInt("last_page");
                    List<RewordListBean> rewordListBeanList = ParseUtils.parseJsonArray(jsonObject.getString("data"), RewordListBean.class);
                    // A refresh drops the old rows just before the new first page is added;
                    // isRefresh is true here, so negating it sets it back to false.
                    if (isRefresh) {
                        rewordListBeans.clear();
                        mSmartRefreshLayout.finishRefresh();
                        isRefresh = !isRefresh;
                    }
                    if (isLoadMore) {
                        // page was already raised by onLoadMore. With last_page 3, a load-more
                        // asking for page 4 marks the list as finished, and the reply's rows are
                        // still appended.
                        if (page > last_page) {
                            mSmartRefreshLayout.setNoMoreData(true);
                        }
                        mSmartRefreshLayout.finishLoadMore();
                        isLoadMore = !isLoadMore;
                    }
                    // Rows are appended in every case; only the earlier clears turn this into a
                    // replacement.
                    rewordListBeans.addAll(rewordListBeanList);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    // A reply without last_page or data leaves the list as it is, but still ends
                    // the refresh or load-more it answers.
                    e.printStackTrace();
                    mSmartRefreshLayout.finishRefresh();
                    mSmartRefreshLayout.finishLoadMore();
                    isRefresh = isLoadMore = false;
                }
            }
        });
    }

    private String getMonth(int year, int month) {
        // Only the first item of DateUtils.getMonth is used. For a start text shaped
        // year-month-day, the label becomes year年month月 and the return value is year-month.
        String monthStart = DateUtils.getMonth(year, month)[0];
        String monthEnd = DateUtils.getMonth(year, month)[1];
        String[] startSplit = monthStart.split("-");
        String[] endSplit = monthEnd.split("-");
        tv_date.setText(startSplit[0] + "年" + startSplit[1] + "月");
        return startSplit[0] + "-" + startSplit[1];
    }
}
