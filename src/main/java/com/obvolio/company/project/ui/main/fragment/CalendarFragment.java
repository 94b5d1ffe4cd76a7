/*
 * Shows a week calendar under a year.month title, a list of hourly time labels, and buttons that
 * open screens to choose a user or add a task. A user chosen elsewhere arrives as a ContactsBean
 * EventBus event, which is stored and shown on the choose-user label. The fragment registers for
 * these events in initData and unregisters in onDestroy.
 */
package com.obvolio.company.project.ui.main.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.necer.calendar.WeekCalendar;
import com.necer.enumeration.CheckModel;
import com.necer.view.WeekBar;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.CalendarAdapter;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.ui.base.BaseFragment;
import com.obvolio.company.project.ui.calendar.CalendarAddActivity;
import com.obvolio.company.project.ui.calendar.CalendarChooseUserActivity;
import com.obvolio.company.project.view.DrawableTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CalendarFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_year_month;
    private DrawableTextView tv_choose_user;
    private WeekBar weekBar;
    private WeekCalendar weekCalendar;
    private RecyclerView recyclerView;

    private CalendarAdapter mAdapter;

    @Override
    protected int getResource() {
        return R.layout.fragment_calender;
    }

    @Override
    protected void initView() {
        tv_year_month = mRootView.findViewById(R.id.tv_year_month);
        tv_choose_user = mRootView.findViewById(R.id.tv_choose_user);
        weekBar = mRootView.findViewById(R.id.weekBar);
        weekCalendar = mRootView.findViewById(R.id.weekCalendar);
        recyclerView = mRootView.findViewById(R.id.recyclerView);
        weekCalendar.setCheckMode(CheckModel.SINGLE_DEFAULT_UNCHECKED);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    }

    @Override
    protected void lazyLoadData() {

    }

    @Override
    protected void initData() {
        EventBus.getDefault().register(this);
        // Logs the current date and time at error level each time data is set up.
        LogUtils.e(TimeUtils.date2String(new Date()));
        List<String> list = new ArrayList<>();
        // Builds 25 labels from 00:00 to 24:00. Hours below 10 get a leading zero, so 7 becomes
        // 07:00 and 12 stays 12:00.
        for (int i = 0; i <= 24; i++) {
            if (i > 9) {
                list.add(i + ":00");
            } else {
                list.add("0" + i + ":00");
            }
        }
        
        mAdapter = new CalendarAdapter(list);
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void initListener() {
        // Rewrites the title whenever the calendar changes. Months below 10 are zero-padded, so
        // month 3 shows as year.03 and month 11 as year.11.
        weekCalendar.setOnCalendarChangedListener((baseCalendar, year, month, localDate, dateChangeBehavior) -> {
            if (month > 9) {
                tv_year_month.setText(String.format("%s.%s", year, month));
            } else {
                tv_year_month.setText(String.format("%s.0%s", year, month));
            }
        });

        tv_choose_user.setOnClickListener(this);
        mRootView.findViewById(R.id.iv_add_task).setOnClickListener(this);
    }

    /**
     * Last user received through onUserEvent, and null until the first one arrives.
     */
    private ContactsBean contactsBean;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_choose_user:
                startActivity(new Intent(getActivity(), CalendarChooseUserActivity.class));
                break;
            case R.id.iv_add_task:
                startActivity(new Intent(getActivity(), CalendarAddActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Delivered on the main thread, so the label can be updated directly. A posted ContactsBean
     * reaches this fragment only while it is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ContactsBean contactsBean) {
        this.contactsBean = contactsBean;
        tv_choose_user.setText(contactsBean.getName());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
