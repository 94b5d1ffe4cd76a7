/*
 * Shows the divided work of one project as a list and lets the user filter it by a member picked
 * from the project's groups. initDatas reads the project id and role flags from the intent, binds
 * the adapter to a shared list and loads the first request. Tapping the chooser fetches the
 * project's users, builds a two-column picker of groups and their members, and a selection stores
 * that member's user_id and reloads. Each load replaces the shared list's contents in place and
 * refreshes the adapter.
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
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ProjectDivideWorkAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ProjectDivideWorkBean;
import com.obvolio.company.project.bean.ProjectUserListBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.DrawableTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectDivideWorkActivity extends BaseActivity {

    DrawableTextView tv_choose_user;
    private RecyclerView recyclerView;
    private ProjectDivideWorkAdapter mAdapter;
    /**
     * The adapter holds this same instance, so it is cleared and refilled rather than reassigned.
     */
    private List<ProjectDivideWorkBean> projectDivideWorkBeans = new ArrayList<>();
    /**
     * Stays 0 when the intent carries no "project_id" extra.
     */
    private int project_id = 0;
    /**
     * Sent as the filter on every load; it is 0 until a member is picked, then keeps the last
     * pick.
     */
    int user_id = 0;
    /**
     * Nothing here changes it, so every request asks for page 1.
     */
    private int page = 1;
    private int is_project_manager = 0;
    private int type = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_divide_work;
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.work_project_divide_work);
        tv_choose_user = findViewById(R.id.tv_choose_user);
        recyclerView = findViewById(R.id.recyclerView);
        // initDatas sets the adapter on this view, so this lookup must already have run.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void initDatas() {
        project_id = getIntent().getIntExtra("project_id", 0);
        is_project_manager = getIntent().getIntExtra("is_project_manager", 0);
        type = getIntent().getIntExtra("type", 0);
        // For example, is_project_manager 1 with type 2 shows the add button, while 1 with type 0
        // or 0 with type 2 does not.
        if (is_project_manager == 1 && type == 2) {
            showRightBtn();
        }

        mAdapter = new ProjectDivideWorkAdapter(projectDivideWorkBeans);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(R.layout.view_empty_data);
        getProjectDivideWork();
    }

    @Override
    protected void initListener() {
        tv_choose_user.setOnClickListener(v -> {
            HttpsUtil.getInstance(this).getProjectUserList(String.valueOf(project_id), new HttpsCallback() {
                @Override
                public void success(Object obj) {
                    // Each bean is one group and fills the picker's first column.
                    final List<ProjectUserListBean> list = ParseUtils.parseJsonArray(GsonUtils.toJson(obj), ProjectUserListBean.class);
                    final List<List<ProjectUserListBean.ChildrenBean>> memberLists = new ArrayList<>();
                    // second picker column: the members of each group
                    for (ProjectUserListBean bean : list) {
                        List<ProjectUserListBean.ChildrenBean> childrenBeanList = new ArrayList<>();
                        for (ProjectUserListBean.ChildrenBean childrenBean : bean.getChildren()) {
                            childrenBeanList.add(childrenBean);
                        }
                        memberLists.add(childrenBeanList);
                    }
                    // options1 indexes the group list and option2 indexes that group's member
                    // list, so the two lists must stay aligned by position.
                    OptionsPickerView pickerView = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            // A group with no members has nobody to pick.
                            if (CollectionUtils.isEmpty(memberLists.get(options1))) {
                                ToastUtils.showShort("请重新选择");
                                return;
                            }
                            // The label joins the group title and member title with a space, e.g.
                            // group "A" and member "B" gives "A B".
                            tv_choose_user.setText(list.get(options1).getTitle() + " " + memberLists.get(options1).get(option2).getTitle());
                            user_id = memberLists.get(options1).get(option2).getUser_id();
                            getProjectDivideWork();
                        }
                    })
                            .setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                            .setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                            .build();
                    // With no groups or no member lists the picker is built but never shown, so
                    // the tap has no visible effect.
                    if (CollectionUtils.isNotEmpty(list) && CollectionUtils.isNotEmpty(memberLists)) {
                        pickerView.setPicker(list, memberLists);
                        pickerView.show(true);
                    }
                }
            });
        });
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // Passes the current project id so the add screen works on the same project.
        startActivity(new Intent(this, ProjectDivideWorkAddActivity.class).putExtra("project_id", project_id));
    }

    final void getProjectDivideWork() {
        HttpsUtil.getInstance(this).getProjectDivideWork(project_id, user_id, page, new HttpsCallback() {
            @Override
            public void success(Object obj) {
                try {
                    // The response is re-serialised to JSON and its "data" field parsed as an
                    // array. A missing or non-string "data" throws JSONException, which is caught
                    // below and leaves the list as it was.
                    List<ProjectDivideWorkBean> list = ParseUtils.parseJsonArray(new JSONObject(GsonUtils.toJson(obj)).getString("data"), ProjectDivideWorkBean.class);
                    // Clearing before addAll makes each load replace the rows rather than append
                    // to them.
                    projectDivideWorkBeans.clear();
                    projectDivideWorkBeans.addAll(list);
                    mAdapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
