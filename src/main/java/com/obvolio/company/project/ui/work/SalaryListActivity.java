/*
 * Shows one user's wage summary for a month: three totals and two expandable lists of grouped
 * entries. The user comes from the starting intent's extras, or otherwise from the id and name
 * stored in SPUtils. initDatas and the month arrows set date through getMonth and call
 * getWageList. The reply either shows the empty layout or fills the totals and builds fresh
 * adapters for both lists. Nothing is paged, so each reply replaces what was shown before.
 */
package com.obvolio.company.project.ui.work;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.SalaryListAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.SalaryListBean;
import com.obvolio.company.project.bean.WageListBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.DateUtils;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.ListingView;
import com.obvolio.company.project.view.expandableListView.NestedExpandaleListView;

import java.util.ArrayList;
import java.util.List;

public class SalaryListActivity extends BaseActivity implements View.OnClickListener{
    private ListingView listingViewTotal;
    private ListingView listingViewSalary;
    private ListingView listingViewWorkNum;
    private ScrollView scrollView;
    private NestedExpandaleListView incomeListView;
    private NestedExpandaleListView attendanceListView;
    private TextView tv_date;
    /**
     * Calendar year and month being shown; the arrows move only month.
     */
    private int year, month;
    /**
     * Year-month string from getMonth, sent with each wage request.
     */
    private String date;
    private TextView tvUserName;
    private RelativeLayout emptyLayout;
    /**
     * Id of the user whose wage is fetched; it is set once in initDatas.
     */
    private int user_id;
    /**
     * Both adapters are rebuilt on every non-empty reply rather than updated.
     */
    private SalaryListAdapter mIncomeAdapter;
    private SalaryListAdapter mAttendanceAdapter;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_salary_list;
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.work_salary_list);
        tv_date = findViewById(R.id.tv_date);
        tvUserName = findViewById(R.id.tvUserName);
        emptyLayout = findViewById(R.id.emptyLayout);
        scrollView = findViewById(R.id.scrollView);
        listingViewTotal = findViewById(R.id.listingViewTotal);
        listingViewSalary = findViewById(R.id.listingViewSalary);
        listingViewWorkNum = findViewById(R.id.listingViewWorkNum);
        incomeListView = findViewById(R.id.income_list);
        // A null group indicator removes the default expand arrow from the group rows.
        incomeListView.setGroupIndicator(null);
        attendanceListView = findViewById(R.id.attendance_list);
        attendanceListView.setGroupIndicator(null);
    }

    @Override
    protected void initDatas() {
        // With no extras, the user saved under user_id and name in SPUtils is shown; with extras,
        // the id and name they carry are used.
        if (getIntent().getExtras() == null){
            user_id = SPUtils.getInstance().getInt("user_id");
            tvUserName.setText(SPUtils.getInstance().getString("name"));
        }else {
            user_id = getIntent().getExtras().getInt("id");
            tvUserName.setText(getIntent().getExtras().getString("name"));
        }

        // The dotted text is split on an escaped dot because split takes a regex; parseInt turns a
        // month part of 07 into 7.
        String nowDate = TimeUtils.date2String(TimeUtils.getNowDate(), "yyyy.MM.dd");
        String[] split = nowDate.split("\\.");
        year = Integer.parseInt(split[0]);
        month = Integer.parseInt(split[1]);
        date =getMonth(year,month);
        getWageList();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_last).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        // Group taps on the income list are handled here. Returning true skips the default
        // handling, and expandGroup runs with animation off. The attendance list has no such
        // listener and keeps the default behaviour.
        incomeListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    parent.expandGroup(groupPosition,false);
                }
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_last:
                // Each arrow only moves month and asks again; the views keep the previous month's
                // data until the reply arrives.
                month--;
                date = getMonth(year, month);
                getWageList();
                break;
            case R.id.iv_next:
                month++;
                date = getMonth(year, month);
                getWageList();
                break;
        }
    }

    private void getWageList() {
        HttpsUtil.getInstance(this).getWageList(user_id, date,  new HttpsCallback() {
            @Override
            public void success(Object object) {
                // When ObjectUtils.isEmpty judges the reply empty, the whole scroll area is hidden
                // and the empty layout is shown in its place.
                if (ObjectUtils.isEmpty(object)){
                    emptyLayout.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                }else {
                    emptyLayout.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                    // The reply object is serialized with Gson and parsed back into WageListBean.
                    String json = GsonUtils.toJson(object);
                    WageListBean wageListBean = ParseUtils.parseJsonObject(json,WageListBean.class);
                    listingViewTotal.setRightText(wageListBean.getAll_num());
                    listingViewSalary.setRightText(wageListBean.getSalary());
                    // The work-day count gets the day unit 天 appended, so 22 shows as 22天.
                    listingViewWorkNum.setRightText(wageListBean.getWorker_num()+"天");
                    List<SalaryListBean> salaryListBeans = new ArrayList<>();
                    List<List<SalaryListBean>> salaryListChildeBeans = new ArrayList<>();
                    // Each xunhuan entry becomes a group row of name and num, and its data entries
                    // become that group's children. Both lists grow in the same pass, so the
                    // children of group i sit at index i.
                    for (WageListBean.XunhuanBean xunhuanBean:wageListBean.getXunhuan()){
                        salaryListBeans.add(new SalaryListBean(xunhuanBean.getName(),xunhuanBean.getNum()));
                        List<SalaryListBean> child = new ArrayList<>();
                        for (WageListBean.DataBean dataBean:xunhuanBean.getData()){
                            child.add(new SalaryListBean(dataBean.getInfo(),dataBean.getNum()));
                        }
                        salaryListChildeBeans.add(child);
                    }
                    mIncomeAdapter = new SalaryListAdapter(salaryListBeans,salaryListChildeBeans);
                    incomeListView.setAdapter(mIncomeAdapter);


                    // The attendance list is built the same way from xunhuan1, into separate lists
                    // for its own adapter.
                    List<SalaryListBean> salaryListBeans1 = new ArrayList<>();
                    List<List<SalaryListBean>> salaryListChildeBeans1 = new ArrayList<>();
                    for (WageListBean.Xunhuan1Bean attendanceRecordBean:wageListBean.getXunhuan1()){
                        salaryListBeans1.add(new SalaryListBean(attendanceRecordBean.getName(),attendanceRecordBean.getNum()));
                        List<SalaryListBean> child1 = new ArrayList<>();
                        for (WageListBean.DataBean dataBean:attendanceRecordBean.getData()){
                            child1.add(new SalaryListBean(dataBean.getInfo(),dataBean.getNum()));
                        }
                        salaryListChildeBeans1.add(child1);
                    }
                    mAttendanceAdapter = new SalaryListAdapter(salaryListBeans1,salaryListChildeBeans1);
                    attendanceListView.setAdapter(mAttendanceAdapter);
                }
            }
        });
    }

    /**
     * 显示年月，并返回"年-月"字符串
     */
    private String getMonth(int year, int month) {
        // Only the first item of DateUtils.getMonth is used. A start text shaped year-month-day
        // gives the label year年month月 and the returned year-month.
        String monthStart = DateUtils.getMonth(year, month)[0];
        String monthEnd = DateUtils.getMonth(year, month)[1];
        String[] startSplit = monthStart.split("-");
        String[] endSplit = monthEnd.split("-");
        tv_date.setText(startSplit[0] + "年" + startSplit[1] + "月");
        return startSplit[0] + "-" + startSplit[1];
    }

}
