/*
 * Lets the user pick one staff member from a paged list that can be narrowed by a department path,
 * then hands that person back through EventBus. Tapping the filter label loads departments, builds
 * three parallel picker levels and, on selection, fills serch_id with ids down to the deepest
 * chosen level and reloads from page 1. getList is the one loader: page and serch_id say what to
 * fetch, and the isRefresh and isLoadMore flags, set by the pull-to-refresh and load-more
 * listeners, tell its callback whether to clear the list or to close the load-more state. Tapping
 * a row makes it the selected one, and the submit button posts it and closes the screen.
 */
package com.obvolio.company.project.ui.calendar;

import android.view.View;

import androidx.annotation.NonNull;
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class CalendarChooseUserActivity extends BaseActivity {

    private RecyclerView recyclerView;
    /**
     * Page to request next; it starts at 1, goes back to 1 on refresh or a new filter, and rises
     * by one on each load more.
     */
    private int page = 1;
    private SmartRefreshLayout mSmartRefreshLayout;
    private CalendarChooseUserAdapter mAdapter;
    DrawableTextView tv_choose_user;
    /**
     * The adapter is built on this same list, so it is cleared and filled in place, followed by
     * notifyDataSetChanged.
     */
    List<ContactsBean> contactsBeans;
    /**
     * Department ids from level one down to the picked level, one to three entries; it is empty on
     * the first load.
     */
    List<Integer> serch_id = new ArrayList<>();
    /**
     * Each flag marks which gesture started the pending request; getList's callback acts on it and
     * flips it back to false.
     */
    private boolean isRefresh = false, isLoadMore = false;

    /**
     * Picker data indexed in step: beanList2.get(i) holds the second level under beanList1.get(i),
     * and beanList3.get(i).get(j) holds the third level under that, padded with nulls by initData.
     */
    List<AllDepartmentBean> beanList1 = new ArrayList<>();
    List<List<AllDepartmentBean.ChildrenBean>> beanList2 = new ArrayList<>();
    List<List<List<AllDepartmentBean.ChildrenBean.ChildrenChildBean>>> beanList3 = new ArrayList<>();

    @Override
    protected void initViews() {
        setTitleText2(R.string.public_choose);
        setRightText2(R.string.public_submit);
        setTitleBackgroundColor(android.R.color.white);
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
        // The first load uses page 1 and an empty serch_id.
        getList();
    }

    @Override
    protected void initListener() {
        tv_choose_user.setOnClickListener(v -> {
            // Each tap fetches the departments again and builds a new picker.
            HttpsUtil.getInstance(this).getDepartmentList(0, new HttpsCallback() {
                @Override
                public void success(Object o) {
                    beanList1 = ParseUtils.parseJsonArray(GsonUtils.toJson(o), AllDepartmentBean.class);

                    // Builds the second and third picker levels from beanList1 before the picker
                    // is built, dropping those of an earlier fetch.
                    beanList2.clear();
                    beanList3.clear();
                    initData();

                    OptionsPickerView pvOptions1 = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int options2, int options3, View v) {
                            //返回的分别是三个级别的选中位置
                            contactsBeans.clear();
                            serch_id.clear();
                            // The new path's list starts again at page 1.
                            page = 1;
                            //选到第三个
                            if (!ObjectUtils.isEmpty(beanList3.get(options1).get(options2).get(options3))) {
                                serch_id.add(beanList1.get(options1).getId());//第一个级别
                                serch_id.add(beanList2.get(options1).get(options2).getId());//第二个级别
                                serch_id.add(beanList3.get(options1).get(options2).get(options3).getId());//第三个级别
                                tv_choose_user.setText(beanList3.get(options1).get(options2).get(options3).getName());
                                //选到第二个
                            } else if (!ObjectUtils.isEmpty(beanList2.get(options1).get(options2))) {
                                serch_id.add(beanList1.get(options1).getId());//第一个级别
                                serch_id.add(beanList2.get(options1).get(options2).getId());//第二个级别
                                tv_choose_user.setText(beanList2.get(options1).get(options2).getName());
                            } else {
                                serch_id.add(beanList1.get(options1).getId());//第一个级别
                                tv_choose_user.setText(beanList1.get(options1).getName());
                            }
                            // Reloads with the new serch_id; isRefresh is false here, and the old
                            // rows were already removed by the clear above.
                            getList();
                        }
                    }).setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                            .setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                            .build();
                    // The three lists must keep the same nesting for the picker to link each level
                    // to its parent.
                    pvOptions1.setPicker(beanList1, beanList2, beanList3);//三级选项
                    pvOptions1.show(true);
                }
            });
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                // Only the tapped row ends up selected and every other row is cleared; tapping row
                // 2 after row 0 moves the mark from 0 to 2.
                for (int i = 0; i < contactsBeans.size(); i++) {
                    if (position == i) {
                        contactsBeans.get(i).setSelected(true);
                    } else {
                        contactsBeans.get(i).setSelected(false);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // This makes the callback empty the list before adding page 1 and stop the refresh
                // animation.
                isRefresh = true;
                page = 1;
                getList();
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 请求网络
                isLoadMore = true;
                page++;
                getList();
            }
        });
    }

    /**
     * 右侧按钮事件
     */
    @Override
    protected void onRightListener() {
        super.onRightListener();
        // Posts the selected contact on the default EventBus and closes the screen; nothing
        // happens if no row is selected.
        for (int i = 0; i < contactsBeans.size(); i++) {
            if (contactsBeans.get(i).isSelected()) {
                EventBus.getDefault().post(contactsBeans.get(i));
                finish();
            }
        }
    }

    /**
     * 获取人员列表
     */
    final void getList() {
        HttpsUtil.getInstance(this).staffList(page, serch_id, new HttpsCallback() {
            @Override
            public void success(Object o) {
                try {
                    JSONObject jsonObject = new JSONObject(GsonUtils.toJson(o));
                    // last_page is read from the response beside a data array, which is parsed
                    // into ContactsBean rows.
                    int last_page = jsonObject.getInt("last_page");
                    List<ContactsBean> data = ParseUtils.parseJsonArray(jsonObject.getString("data"), ContactsBean.class);
                    if (isRefresh) {
                        contactsBeans.clear();
                        mSmartRefreshLayout.finishRefresh();
                        isRefresh = !isRefresh;
                    }
                    if (isLoadMore) {//加载更多
                        // On load more, once page passes last_page (for example page 4 with
                        // last_page 3), the layout is told there is no more data.
                        if (page > last_page) {
                            mSmartRefreshLayout.setNoMoreData(true);
                        }
                        mSmartRefreshLayout.finishLoadMore();
                        isLoadMore = !isLoadMore;
                    }
                    // New rows are appended, so without a refresh or a new filter they follow the
                    // earlier pages.
                    contactsBeans.addAll(data);
                    mAdapter.notifyDataSetChanged();

                } catch (JSONException e) {
                    // If a key is missing, the exception is printed before any rows are added, so
                    // the list stays as it was.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 数据初始化
     */
    final void initData() {
        // Appends to beanList2 and beanList3, so callers clear them first, as the department
        // callback does.
        for (AllDepartmentBean b : beanList1) {
            List<AllDepartmentBean.ChildrenBean> cBean2 = new ArrayList<>();
            List<List<AllDepartmentBean.ChildrenBean.ChildrenChildBean>> cBean3 = new ArrayList<>();
            for (AllDepartmentBean.ChildrenBean c : b.getChildren()) {
                cBean2.add(c);
                //每一个级别（二）中，如果没有第三级，就默认添加一个空
                List<AllDepartmentBean.ChildrenBean.ChildrenChildBean> c1 = new ArrayList<>();
                // A second-level department with null or empty children gets a one-null list, so
                // index 0 exists at level three and reads as empty in onOptionsSelect.
                if (c.getChildren() == null || c.getChildren().size() == 0) {
                    c1.add(null);
                } else {
                    for (AllDepartmentBean.ChildrenBean.ChildrenChildBean child : c.getChildren()) {
                        c1.add(child);
                    }
                }
                cBean3.add(c1);
            }
            // A department with no second level gets one null there too, with one null third
            // level under it, so the picker has an item at each level and onOptionsSelect stops
            // at level one.
            if (cBean2.isEmpty()) {
                cBean2.add(null);
                cBean3.add(Collections.singletonList(null));
            }
            beanList2.add(cBean2);
            beanList3.add(cBean3);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_calendar_choose_user;
    }
}
