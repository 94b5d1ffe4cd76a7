/*
 * Shows one payroll record fetched by its id and lays it out as header fields plus two expandable
 * lists. The id arrives as an intent extra from startPayrollEditActivity, initDatas reads it and
 * requests the record, and the callback either fills the screen through setView or closes the
 * activity. setView turns each group of the response into a header row plus a list of child rows,
 * giving each adapter one list of groups and a parallel list of child lists. Tapping a group in
 * the second list first closes any swipe menus open among its visible rows.
 */
package com.obvolio.company.project.ui.work;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ViewUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.BonusListAdapter;
import com.obvolio.company.project.adapter.PayrollEditAddWorkListAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.SalaryListBean;
import com.obvolio.company.project.bean.WageListBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.ListingView;
import com.obvolio.company.project.view.expandableListView.NestedExpandaleListView;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

public class PayrollEditActivity extends BaseActivity {

    /**
     * Record id taken from the "id" extra; it is 0 when the extra is absent and is sent unchanged
     * to the server in getWageDetail.
     */
    private int id;
    private NestedScrollView mScrollView;
    private NestedExpandaleListView bonus_list, addWorkList;
    private BonusListAdapter bonusListAdapter;
    private PayrollEditAddWorkListAdapter workListAdapter;

    /**
     * Entry point that packs the record id as the "id" extra that initDatas reads back.
     */
    public static void startPayrollEditActivity(Context context, int id){
        Intent intent = new Intent(context, PayrollEditActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_payroll_edit;
    }

    @Override
    protected void initViews() {
        setTitleText2("编辑");
        hideRightBtn2();
        mScrollView = findViewById(R.id.mScrollView);
        bonus_list = findViewById(R.id.bonus_list);
        // Passing null removes the built-in expand arrow from each group row; the second list gets
        // the same treatment below.
        bonus_list.setGroupIndicator(null);
        addWorkList = findViewById(R.id.addWorkList);
        addWorkList.setGroupIndicator(null);
        ViewUtils.fixScrollViewTopping(mScrollView);
    }

    @Override
    protected void initDatas() {
        id = getIntent().getIntExtra("id", 0);
        getWageDetail();
    }

    @Override
    protected void initListener() {
        // Before a group toggles, each row currently attached to the list is checked, and any
        // SwipeMenuLayout row has its right menu animated shut so no row stays swiped open; every
        // row is also written to the error log. The lambda's id parameter shadows the record id
        // field.
        addWorkList.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            for (int i = 0; i < parent.getChildCount(); i++){
                View view = parent.getChildAt(i);
                if (view instanceof SwipeMenuLayout){
                    SwipeMenuLayout swipeMenuLayout = view.findViewById(R.id.swipeLayout);
                    swipeMenuLayout.smoothCloseRightMenu();
                }
                LogUtils.e(view);
            }
            // Returning false leaves the click unhandled, so the list still expands or collapses
            // the group as usual.
            return false;
        });
    }

    private void getWageDetail(){
        HttpsUtil.getInstance(this).wageDetail(id, o -> {
            // A "-1" response closes the screen instead of rendering it; any other response is
            // re-serialized to JSON and parsed as a WageListBean.
            if (!o.equals("-1")){
                WageListBean bean = ParseUtils.parseJsonObject(GsonUtils.toJson(o), WageListBean.class);
                setView(bean);
            }else{
                finish();
            }
        });
    }

    /**
     * Fills the header views straight from the bean, then builds the data for both expandable
     * lists. It runs once per successful detail request and replaces any adapter set earlier.
     */
    private void setView(WageListBean bean){
        GlideUtil.createGlide().show(this, bean.getAvatar(), findViewById(R.id.ivAvatar));
        ((TextView) findViewById(R.id.tvName)).setText(bean.getUsername());
        ((TextView) findViewById(R.id.tvPositionName)).setText(bean.getPosition_name());
        ((TextView) findViewById(R.id.tvMoney)).setText(String.format("￥%s", bean.getAll_num()));
        ((ListingView) findViewById(R.id.lvBasicSalary)).setRightText(bean.getSalary());
        ((ListingView) findViewById(R.id.lvSheBao)).setRightText(bean.getSecurity());
        ((ListingView) findViewById(R.id.lvGongJiJin)).setRightText(bean.getFund());
        // Group rows and their children are kept in two parallel lists: index i of listBeans is a
        // group, and index i of salaryLists holds that group's children. For example, two groups
        // with 3 and 1 items give listBeans of size 2 and salaryLists with sizes [3, 1].
        List<SalaryListBean> listBeans = new ArrayList<>();
        List<List<SalaryListBean>> salaryLists = new ArrayList<>();
        for (WageListBean.XunhuanBean groupBean : bean.getXunhuan()){
            // Group rows use the two-argument constructor (name, total), while the child rows
            // below use the three-argument one, which also carries the item id.
            listBeans.add(new SalaryListBean(groupBean.getName(), groupBean.getNum()));
            List<SalaryListBean> childBeans = new ArrayList<>();
            for (WageListBean.DataBean dataBean : groupBean.getData()){
                childBeans.add(new SalaryListBean(dataBean.getId(), dataBean.getInfo(), dataBean.getNum()));
            }
            salaryLists.add(childBeans);
        }
        bonusListAdapter = new BonusListAdapter(listBeans, salaryLists);
        bonus_list.setAdapter(bonusListAdapter);
        ((ListingView) findViewById(R.id.lvWorkingDays)).setRightText(String.format("%s天", bean.getWorker_num()));

        // Builds the second list the same way, reading getXunhuan1 instead of getXunhuan; both
        // share the DataBean child type.
        List<SalaryListBean> listBeans2 = new ArrayList<>();
        List<List<SalaryListBean>> salaryLists2 = new ArrayList<>();
        for (WageListBean.Xunhuan1Bean groupBean : bean.getXunhuan1()){
            listBeans2.add(new SalaryListBean(groupBean.getName(), groupBean.getNum()));
            List<SalaryListBean> childBeans = new ArrayList<>();
            for (WageListBean.DataBean dataBean : groupBean.getData()){
                childBeans.add(new SalaryListBean(dataBean.getId(), dataBean.getInfo(), dataBean.getNum()));
            }
            salaryLists2.add(childBeans);
        }
        workListAdapter = new PayrollEditAddWorkListAdapter(listBeans2, salaryLists2);
        addWorkList.setAdapter(workListAdapter);
    }
}
