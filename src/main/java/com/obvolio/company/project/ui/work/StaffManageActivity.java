/*
 * Lists staff one page at a time, optionally narrowed to a department chosen in a three-level
 * picker. Tapping a person opens a detail screen, and the right button shown by showRightBtn opens
 * an add screen. Tapping the department label fetches the department tree, and initData flattens
 * it into beanList1, beanList2 and beanList3, the parallel lists the picker reads by index. The
 * picked indexes become the id path in serch_id. getList sends page and serch_id and appends the
 * reply to contactsBeans, the adapter's backing list, while the refresh and load-more flags decide
 * whether the callback clears the list first and which indicator it finishes.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.CalendarChooseUserAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.AllDepartmentBean;
import com.obvolio.company.project.bean.ContactsBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffManageActivity extends BaseActivity {
    DrawableTextView tv_choose_user;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Backing list of mAdapter, created in initDatas; it is changed in place and the adapter is
     * notified.
     */
    List<ContactsBean> contactsBeans;
    private CalendarChooseUserAdapter mAdapter;
    /**
     * One-based page number; load-more raises it before asking, and refresh or a new department
     * choice sets it back to 1.
     */
    private int page = 1;
    /**
     * Department id path sent with each staff request. It is empty at start, then holds one or two
     * ids depending on how deep the chosen department sits.
     */
    List<Integer> serch_id = new ArrayList<>();
    /**
     * Set by the gestures and cleared in the callback once the matching indicator is finished.
     */
    private boolean isRefresh = false;
    private boolean isLoadMore = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_staff_manage;
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.work_admin_manage1);
        showRightBtn();

        tv_choose_user = findViewById(R.id.tv_choose_user);
        mSmartRefreshLayout = findViewById(R.id.mSmartRefreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10), true));
    }

    @Override
    protected void initDatas() {
        contactsBeans = new ArrayList<>();
        mAdapter = new CalendarChooseUserAdapter(contactsBeans);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.view_empty_data);
        getList();
    }

    @Override
    protected void initListener() {
        // The department tree is fetched again on every tap, and the picker is built only after it
        // arrives.
        tv_choose_user.setOnClickListener(view -> HttpsUtil.getInstance(StaffManageActivity.this).getDepartmentList(0, new HttpsCallback() {
            @Override
            public void success(Object object) {
                String json = GsonUtils.toJson(object);
                // Replaces the first level; initData then refills beanList2 and beanList3 from it.
                beanList1 = ParseUtils.parseJsonArray(json, AllDepartmentBean.class);
                beanList2.clear();
                beanList3.clear();
                initData();
                OptionsPickerView pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // A pick starts a new list: the rows and the id path are cleared and page
                        // goes back to 1 before getList fills them again.
                        contactsBeans.clear();
                        serch_id.clear();
                        page = 1;
                        //三级
                        if (!ObjectUtils.isEmpty(beanList3.get(options1).get(options2).get(options3))) {
                            serch_id.add(beanList2.get(options1).get(options2).getId());
                            serch_id.add(beanList3.get(options1).get(options2).get(options3).getId());
                            tv_choose_user.setText(beanList3.get(options1).get(options2).get(options3).getName());
                            //二级
                        } else if (!ObjectUtils.isEmpty(beanList2.get(options1).get(options2))) {
                            serch_id.add(beanList1.get(options1).getId());
                            serch_id.add(beanList2.get(options1).get(options2).getId());
                            tv_choose_user.setText(beanList2.get(options1).get(options2).getName());
                            //一级
                        } else {
                            serch_id.add(beanList1.get(options1).getId());
                            tv_choose_user.setText(beanList1.get(options1).getName());
                        }
                        getList();
                    }
                })
                        .setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                        .setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                        .build();
                // The three lists must stay aligned: beanList2 at i and beanList3 at i belong to
                // beanList1 at i.
                pickerView.setPicker(beanList1, beanList2, beanList3);//三级选择器
                pickerView.show(true);
            }
        }));
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only the tapped row stays selected; every other row is cleared before the
                // adapter redraws.
                for (int i = 0; i < contactsBeans.size(); i++) {
                    if (position == i) {
                        contactsBeans.get(i).setSelected(true);
                    } else {
                        contactsBeans.get(i).setSelected(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
                // The detail screen receives the person's id and name as extras.
                startActivity(new Intent(context, StaffManageDetailActivity.class).putExtra("id", contactsBeans.get(position).getId())
                        .putExtra("name", contactsBeans.get(position).getName()));
            }
        });
        // Refresh and load-more both reuse getList, and the flags tell its callback what to
        // finish.
        mSmartRefreshLayout.setOnRefreshListener(refreshlayout -> {
            isRefresh = true;
            page = 1;
            getList();
        });
        mSmartRefreshLayout.setOnLoadMoreListener(refreshlayout -> {
            isLoadMore = true;
            page++;
            getList();
        });
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        startActivity(new Intent(this, StaffManageAddActivity.class));
    }

    final void getList() {
        // page and serch_id are read when the request is made, so any change to them must happen
        // before this is called.
        HttpsUtil.getInstance(this).staffList(page, serch_id, new HttpsCallback() {
            @Override
            public void success(Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(GsonUtils.toJson(object));
                    int last_page = jsonObject.getInt("last_page");
                    List<ContactsBean> contactsBeanList = ParseUtils.parseJsonArray(jsonObject.getString("data"), ContactsBean.class);
                    // A refresh clears the old rows just before the first page is added, and the
                    // negation sets isRefresh back to false.
                    if (isRefresh) {
                        contactsBeans.clear();
                        mSmartRefreshLayout.finishRefresh();
                        isRefresh = !isRefresh;
                    }
                    if (isLoadMore) {
                        // onLoadMore raised page beforehand. With last_page 2, a request for page
                        // 3 marks the list as finished, and its rows are still appended.
                        if (page > last_page) {
                            mSmartRefreshLayout.setNoMoreData(true);
                        }
                        mSmartRefreshLayout.finishLoadMore();
                        isLoadMore = !isLoadMore;
                    }
                    contactsBeans.addAll(contactsBeanList);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The picker's three columns: the departments, then each department's second-level list, then
     * each second-level entry's third-level list. initData builds the last two from the first.
     */
    List<AllDepartmentBean> beanList1 = new ArrayList<>();
    List<List<AllDepartmentBean.ChildrenBean>> beanList2 = new ArrayList<>();
    List<List<List<AllDepartmentBean.ChildrenBean.ChildrenChildBean>>> beanList3 = new ArrayList<>();

    /**
     * Appends to beanList2 and beanList3, which the caller clears first.
     */
    final void initData() {
        // Index i of beanList1, beanList2 and beanList3 always describes the same department.
        for (int i = 0; i < beanList1.size(); i++) {
            List<AllDepartmentBean.ChildrenBean> list1 = new ArrayList<>();
            List<List<AllDepartmentBean.ChildrenBean.ChildrenChildBean>> list2 = new ArrayList<>();
            //遍历二级菜单
            for (int j = 0; j < beanList1.get(i).getChildren().size(); j++) {
                List<AllDepartmentBean.ChildrenBean.ChildrenChildBean> list3 = new ArrayList<>();
                // Second-level entry j and its third-level list are added in the same pass, which
                // keeps them aligned by index.
                list1.add(beanList1.get(i).getChildren().get(j));
                //此时的三级菜单无数据用null代替
                if (beanList1.get(i).getChildren().get(j).getChildren() == null || beanList1.get(i).getChildren().get(j).getChildren().size() == 0) {
                    list3.add(null);
                } else {
                    for (int k = 0; k < beanList1.get(i).getChildren().get(j).getChildren().size(); k++) {
                        list3.add(beanList1.get(i).getChildren().get(j).getChildren().get(k));
                    }
                }
                list2.add(list3);
            }
            //此时的二级菜单无数据用null代替
            if (list1.isEmpty()) {
                list1.add(null);
                // list2 stays empty when there are no second-level entries, so it gets one list
                // holding null, which gives the null placeholder a third-column entry at index 0.
                // A department with children B (nothing below) and C (D and E below) yields [B, C]
                // and [[null], [D, E]], while one with no children yields [null] and [[null]].
                list2.add(Collections.singletonList(null));
            }
            beanList2.add(list1);
            beanList3.add(list2);
        }
    }
}
