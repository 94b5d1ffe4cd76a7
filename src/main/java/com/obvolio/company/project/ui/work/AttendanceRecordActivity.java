/*
 * Shows an admin attendance list for one day chosen on a week calendar, with summary counts for
 * normal, late, early and card records above a paged list. Calendar changes, pull-to-refresh,
 * load-more and a "changeSuccess" bus event all lead into getPunch, which reads the shared page
 * and date fields. getPunch ends any running refresh or load-more animation, fills the four
 * counts, and either replaces or appends the parsed records. The EventBus registration made in
 * initDatas is released in onDestroy.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.necer.calendar.WeekCalendar;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.AttendanceRecordAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.PunchBean;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceRecordActivity extends BaseActivity implements View.OnClickListener {

    private static final int PUNCH_NO = 0, PUNCH_IN = 1, PUNCH_OUT = 2;
    private int punch = PUNCH_NO;

    /**
     * Summary count views, overwritten from the response on every successful load, whatever the
     * page.
     */
    private TextView tvNormalNum, tvLateNum, tvEarlyNum, tvCardNum;
    private WeekCalendar weekCalendar;
    private SmartRefreshLayout refresh;
    private RecyclerView recyclerView;
    private AttendanceRecordAdapter mAdapter;
    /**
     * Backing list held by mAdapter. It is changed in place and then followed by
     * notifyDataSetChanged, so the adapter has to keep this same instance.
     */
    private List<PunchBean> punchBeans = new ArrayList<>();
    /**
     * page starts at 1. Refresh, a day change and a change event reset it to 1, and load-more adds 1.
     */
    private int page = 1, id = 0;
    /**
     * Selected day as yyyy-MM-dd. Only the calendar listener sets it, and refresh, load-more and
     * bus events reuse it.
     */
    private String date;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_attendance_record;
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.work_attendance_record);
        tvNormalNum = findViewById(R.id.tvNormalNum);
        tvLateNum = findViewById(R.id.tvLateNum);
        tvEarlyNum = findViewById(R.id.tvEarlyNum);
        tvCardNum = findViewById(R.id.tvCardNum);
        weekCalendar = findViewById(R.id.weekCalendar);
        refresh = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10), true));
    }

    @Override
    protected void initDatas() {
        // Registered before any event can arrive; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        mAdapter = new AttendanceRecordAdapter(punchBeans);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.view_empty_data);
    }

    /**
     * Every String posted on the default bus arrives here. Only "changeSuccess" reloads the current
     * date from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(String event) {
        if (event.equals("changeSuccess")) {
            page = 1;
            getPunch(date);
        }
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_more).setOnClickListener(this);
        weekCalendar.setOnCalendarChangedListener((baseCalendar, i, i1, localDate, dateChangeBehavior) -> {
            try {
                // The calendar's date object is serialized with Gson, and its iLocalMillis field
                // is read back as the day's millis. Those millis are then formatted as yyyy-MM-dd.
                JSONObject jsonObject = new JSONObject(GsonUtils.toJson(localDate));
                long time = jsonObject.getLong("iLocalMillis");
                date = TimeUtils.millis2String(time, "yyyy-MM-dd");
                // A newly chosen day always restarts at page 1, so its records replace the list
                // rather than being appended.
                page = 1;
                getPunch(date);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                getPunch(date);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page += 1;
                getPunch(date);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more:
                // Opens ClockInActivity with the extra "tab" set to 1.
                startActivity(new Intent(this, ClockInActivity.class).putExtra("tab", 1));
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getPunch(String date) {
        // The request uses the value of page at call time, so callers must set page before
        // calling.
        HttpsUtil.getInstance(this).getAdminAttendanceList(page, date, data -> {
            // Both states are checked because the call may come from either gesture, or from
            // neither when the calendar or the bus event triggers it.
            if (refresh.getState() == RefreshState.Refreshing) {
                refresh.finishRefresh();
            }
            if (refresh.getState() == RefreshState.Loading) {
                refresh.finishLoadMore();
            }
            // A result of "-1" skips all updates, so the counts and the list keep their previous
            // contents. The refresh or load animation has already ended by this point.
            if (!data.equals("-1")) {
                try {
                    // All four counts are read before any is shown, so a missing count key throws
                    // before the views change. A missing "data" key throws after the counts are
                    // set, leaving the list as it was.
                    JSONObject jsonObject = new JSONObject(GsonUtils.toJson(data));
                    String normal = jsonObject.getString("normal");
                    String late = jsonObject.getString("late");
                    String early = jsonObject.getString("early");
                    String card = jsonObject.getString("card");
                    tvNormalNum.setText(normal);
                    tvLateNum.setText(late);
                    tvEarlyNum.setText(early);
                    tvCardNum.setText(card);
                    List<PunchBean> punchBeanList = ParseUtils.parseJsonArray(jsonObject.getString("data"), PunchBean.class);
                    // A first page with fewer than 30 items turns off load-more and a full one turns
                    // it back on; for example, 12 items means no more. Later pages turn it off only
                    // when empty.
                    if (page == 1) {
                        punchBeans.clear();
                        // pageSize 默认为 30 小于30表示没有更多数据
                        refresh.setNoMoreData(punchBeanList.size() < ObvolioConstants.PAGE_SIZE);
                    }
                    if (page != 1) {
                        if (punchBeanList.size() == 0) {
                            refresh.setNoMoreData(true);
                        }
                    }
                    // Appends for every page. On page 1 the list was cleared just above, so this
                    // amounts to a replacement.
                    punchBeans.addAll(punchBeanList);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void punchInInfo(PunchBean bean) {

    }

    private void punchOutInfo(PunchBean bean) {

    }

}
