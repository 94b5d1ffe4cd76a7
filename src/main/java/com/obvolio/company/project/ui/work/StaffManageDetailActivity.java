/*
 * Shows one staff member's details, loaded by the id passed in the launching intent, and links to
 * that person's clock-in and salary lists. initDatas reads the "id" and "name" extras, requests
 * the record with staffDetail, and fills the avatar and the ListingView rows in the callback. The
 * id and name fields stored there are what the bottom navigation passes on to ClockInActivity and
 * SalaryListActivity.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gyf.immersionbar.ImmersionBar;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.StaffDetailBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.ListingView;
import com.obvolio.company.project.view.TextAvatarView;

public class StaffManageDetailActivity extends BaseActivity{

    private int id;
    private String name;
    private BottomNavigationView nav_view;
    private TextAvatarView avatarView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_staff_manage_detail;
    }

    @Override
    protected void initViews() {
        setTitleText(null);
        setTitleBackgroundColor(android.R.color.transparent);
        hideTitleBottomView();
        ImmersionBar.with(this).titleBar(R.id.layoutTitle).init();
        avatarView = findViewById(R.id.avatarView);
        nav_view = findViewById(R.id.nav_view);
    }

    @Override
    protected void initDatas() {
        // A missing extra gives id 0, which is still sent to staffDetail.
        id = getIntent().getIntExtra("id", 0);
        name = getIntent().getStringExtra("name");
        HttpsUtil.getInstance(this).staffDetail(id, result->{
            // All views are filled inside the callback, so the rows stay as laid out until the
            // response arrives.
            StaffDetailBean staffDetailBean = ParseUtils.parseJsonObject(GsonUtils.toJson(result), StaffDetailBean.class);
            avatarView.setUrlUserName(staffDetailBean.getAvatar(),staffDetailBean.getName());
            ((TextView)findViewById(R.id.tvName)).setText(staffDetailBean.getName());
            ((ListingView)findViewById(R.id.lvWorkNum)).setRightText(staffDetailBean.getNumber());
            ((ListingView)findViewById(R.id.lvDepartmentName)).setRightText(staffDetailBean.getDepartment_name());
            ((ListingView)findViewById(R.id.lvPositionName)).setRightText(staffDetailBean.getPosition_name());
            ((ListingView)findViewById(R.id.lvPhone)).setRightText(staffDetailBean.getPhone());
            ((ListingView)findViewById(R.id.lvSalary)).setRightText(staffDetailBean.getSalary());
            ListingView lvStatus = findViewById(R.id.lvStatus);
            ListingView lvTime = findViewById(R.id.lvTime);
            // Types 1 to 3 show a status label with internship_time as the date. Type 4 shows "无"
            // instead of a date. Any other value leaves both rows unchanged.
            switch (staffDetailBean.getType()){
                case 1:
                    //实习
                    lvStatus.setRightText("实习");
                    lvTime.setRightText(staffDetailBean.getInternship_time());
                    break;
                case 2:
                    //在职
                    lvStatus.setRightText("在职");
                    lvTime.setRightText(staffDetailBean.getInternship_time());
                    break;
                case 3:
                    //已离职
                    lvStatus.setRightText("已离职");
                    lvTime.setRightText(staffDetailBean.getInternship_time());
                    break;
                case 4:
                    //客户
                    lvStatus.setRightText("客户");
                    lvTime.setRightText("无");
                    break;
            }

        });
    }

    @Override
    protected void initListener() {
        // The resume screen is opened without this staff member's id or name.
        findViewById(R.id.tvResume).setOnClickListener(v ->ResumeActivity.startResumeActivity(this));
        initBottomNavigation();
    }

    //初始化底部导航
    public void initBottomNavigation() {
        //设置item选择监听
        nav_view.setOnNavigationItemSelectedListener(item -> {
            // Both items forward the same id and name; the clock-in screen also gets tab 1.
            switch (item.getItemId()) {
                case R.id.menu_clock_in_list:
                    startActivity(new Intent(context,ClockInActivity.class).putExtra("tab",1).putExtra("id",id).putExtra("name",name));
                    break;
                case R.id.menu_salary_list:
                    startActivity(new Intent(context,SalaryListActivity.class).putExtra("id",id).putExtra("name",name));
                    break;
            }
            // Returning true for every item, including unmatched ones, lets the bar mark the
            // tapped item as selected.
            return true;
        });
    }

}
