/*
 * Shows a project's contract summary: the total amount, the amount received, the contract file's
 * title and a list of entries from the server. The project id, a manager flag and a type arrive as
 * int extras. A manager (flag 1) viewing type 2 also gets a right button, which opens
 * ProjectContractAddActivity for the same project. The status bar is drawn over a transparent
 * title bar through ImmersionBar, which is torn down in onDestroy.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ProjectContractAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ProjectContractDetailBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.DrawableTextView;
import com.obvolio.company.project.view.SpacesItemDecoration;

public class ProjectContractActivity extends BaseActivity {

    private TextView tv_total, tv_pay, tv_re_upload;
    private RecyclerView recyclerView;
    private ProjectContractAdapter mAdapter;
    private DrawableTextView tv_contract_name;
    /**
     * All three default to 0 and are overwritten from the extras in initDatas.
     */
    private int project_id = 0, is_project_manager = 0, type = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_contract;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ImmersionBar set up in initViews for this activity.
        ImmersionBar.destroy(this, null);
    }

    @Override
    protected void initViews() {
        setTitleText(R.string.work_project_detail_contract);
        setStatusBarHeight(android.R.color.transparent);
        setTitleBackgroundColor(android.R.color.transparent);
        // Registers top_layout as the title bar for ImmersionBar, with system-window fitting
        // turned off, so the content extends under the transparent status bar.
        ImmersionBar.with(this).titleBar(R.id.top_layout).fitsSystemWindows(false).init();
        hideTitleBottomView();
        tv_total = findViewById(R.id.tv_total);
        tv_pay = findViewById(R.id.tv_pay);
        tv_contract_name = findViewById(R.id.tv_contract_name);
        tv_re_upload = findViewById(R.id.tv_re_upload);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(1)));
    }

    @Override
    protected void initDatas() {
        // getExtras() returns null when the intent carries no extras, so callers must put at least
        // one; a missing key reads as 0.
        project_id = getIntent().getExtras().getInt("project_id");
        is_project_manager = getIntent().getExtras().getInt("is_project_manager");
        type = getIntent().getExtras().getInt("type");
        // The add button appears only when both conditions hold; for example, a manager flag of 1
        // with type 1 leaves it hidden.
        if (is_project_manager == 1 && type ==2){
            showRightBtn();
        }
        // The id is sent as a string, and the response is parsed into ProjectContractDetailBean
        // before it is shown.
        HttpsUtil.getInstance(this).getProjectContractDetail(String.valueOf(project_id), new HttpsCallback() {
            @Override
            public void success(Object o) {
                ProjectContractDetailBean projectContractDetailBean = ParseUtils.parseJsonObject(GsonUtils.toJson(o), ProjectContractDetailBean.class);
                tv_total.setText(projectContractDetailBean.getProject_cash());
                tv_pay.setText(projectContractDetailBean.getYishou_cash());
                // An empty or missing contract file shows placeholder text instead of a title.
                if (ObjectUtils.isEmpty(projectContractDetailBean.getHetong())){
                    tv_contract_name.setText("暂无合同文件");
                }else{
                    tv_contract_name.setText(projectContractDetailBean.getHetong().getTitle());
                }
                // Each successful response creates a new adapter, which replaces the list
                // contents.
                mAdapter = new ProjectContractAdapter(projectContractDetailBean.getData());
                recyclerView.setAdapter(mAdapter);
            }
        });
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        startActivity(new Intent(this, ProjectContractAddActivity.class).putExtra("project_id", project_id));
    }
}
