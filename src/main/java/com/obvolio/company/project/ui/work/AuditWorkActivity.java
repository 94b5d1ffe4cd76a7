/*
 * Lists the work items to audit for one day picked on a week calendar, starting with today.
 * getMobileTodayWorkList fetches the items for the shared date field and replaces the whole list
 * each time, with no paging. The list reloads when the date changes or when the TAG_AUDIT_WORK bus
 * tag is posted.
 */
package com.obvolio.company.project.ui.work;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.necer.calendar.WeekCalendar;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.AuditWorkAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.AuditWorkBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditWorkActivity extends BaseActivity {

    private RecyclerView recyclerAuditWork;
    private WeekCalendar weekCalendar;
    private AuditWorkAdapter mAdapter;
    private List<AuditWorkBean> auditWorkBeans = new ArrayList<>();
    private String date;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_audit_work;
    }

    @Override
    protected void initViews() {
        setTitleText("工作审核");
        weekCalendar = findViewById(R.id.weekCalendar);
        recyclerAuditWork = findViewById(R.id.recyclerAuditWork);
        recyclerAuditWork.setLayoutManager(new LinearLayoutManager(this));
        recyclerAuditWork.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10), true));
    }

    @Override
    protected void initDatas() {
        // Paired with BusUtils.unregister in onDestroy, so the "TAG_AUDIT_WORK" tag reaches this
        // activity only while it exists.
        BusUtils.register(this);
        mAdapter = new AuditWorkAdapter(auditWorkBeans);
        recyclerAuditWork.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.view_empty_data);
        // date must be set before the first fetch because getMobileTodayWorkList reads it. It
        // starts as today's date formatted yyyy-MM-dd.
        date = TimeUtils.getNowString(new SimpleDateFormat("yyyy-MM-dd"));
        getMobileTodayWorkList();
    }

    @Override
    protected void initListener() {
        weekCalendar.setOnCalendarChangedListener((baseCalendar, i, i1, localDate, dateChangeBehavior) -> {
            try {
                // Gson serializes the calendar's date object, and its iLocalMillis field gives the
                // day's millis, which are formatted as yyyy-MM-dd.
                JSONObject jsonObject = new JSONObject(GsonUtils.toJson(localDate));
                long time = jsonObject.getLong("iLocalMillis");
                date = TimeUtils.millis2String(time, "yyyy-MM-dd");
                getMobileTodayWorkList();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void getMobileTodayWorkList() {
        HttpsUtil.getInstance(this).getMobileTodayWorkList(date, data -> {
            // The response data is serialized back to JSON text and then parsed as an array of
            // AuditWorkBean.
            List<AuditWorkBean> workBeanList = ParseUtils.parseJsonArray(GsonUtils.toJson(data), AuditWorkBean.class);
            // Clearing and then adding replaces the contents of the list instance the adapter
            // holds, so notifyDataSetChanged shows exactly the new day's items.
            auditWorkBeans.clear();
            auditWorkBeans.addAll(workBeanList);
            mAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Posting "TAG_AUDIT_WORK" reloads the list for the currently selected date.
     */
    @BusUtils.Bus(tag = "TAG_AUDIT_WORK")
    public void onTagAuditWork() {
        getMobileTodayWorkList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BusUtils.unregister(this);
    }
}
