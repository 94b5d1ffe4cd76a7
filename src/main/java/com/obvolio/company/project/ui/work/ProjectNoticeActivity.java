/*
 * Lists the notices of one project, refreshing from the server on start and whenever an
 * "add_success" String event arrives on the EventBus. The activity subscribes in initDatas and
 * unsubscribes in onDestroy. The title-bar right button opens ProjectNoticeAddActivity for the
 * same project, and tapping an item opens ProjectNoticeDetailActivity with that notice's id.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ProjectNoticeAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ProjectNoticeListBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectNoticeActivity extends BaseActivity {

  private RecyclerView recyclerView;
  private ProjectNoticeAdapter mAdapter;
  private List<ProjectNoticeListBean> projectNoticeListBeans;
  private int project_id = 0;

  @Override
  protected void initViews() {
    setTitleText(R.string.work_project_detail_notice);
    showRightBtn();

    recyclerView = findViewById(R.id.recyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(5), true));
  }

  @Override
  protected void initDatas() {
    // Registration must happen before any add event is posted, and it is matched by unregister in
    // onDestroy; without that, the bus would keep this destroyed activity as a subscriber.
    EventBus.getDefault().register(this);
    // Defaults to 0 when the intent carries no project_id.
    project_id = getIntent().getIntExtra("project_id", 0);

    projectNoticeListBeans = new ArrayList<>();
    mAdapter = new ProjectNoticeAdapter(projectNoticeListBeans);
    recyclerView.setAdapter(mAdapter);
    // The empty layout is shown while the list has no items, including before the first response.
    mAdapter.setEmptyView(R.layout.view_empty_data);

    // 请求网络
    getNoticeList();
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onAddNoticeEvent(String msg) {
    // Receives every String posted on the default bus, on the main thread; only "add_success"
    // triggers a reload, and other strings are ignored.
    if (msg.equals("add_success")) {
      getNoticeList();
    }
  }

  @Override
  protected void initListener() {
    // Relies on initDatas having run first, because mAdapter is created there.
    mAdapter.setOnItemClickListener(new OnItemClickListener() {
      @Override
      public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // position indexes projectNoticeListBeans directly, and that notice's id is passed as the
        // "han_id" extra.
        startActivity(new Intent(ProjectNoticeActivity.this.context, ProjectNoticeDetailActivity.class).putExtra("han_id",
            projectNoticeListBeans.get(position).getId()));
      }
    });

  }

  @Override
  protected void onRightListener() {
    super.onRightListener();
    startActivity(new Intent(this, ProjectNoticeAddActivity.class).putExtra("project_id", project_id));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
  }

  private void getNoticeList() {
    HttpsUtil.getInstance(ProjectNoticeActivity.this).getProjectNoticeList(String.valueOf(project_id),
        new HttpsCallback() {
          @Override
          public void success(Object data) {
            List<ProjectNoticeListBean> noticeListBeans = ParseUtils.parseJsonArray(GsonUtils.toJson(data),
                ProjectNoticeListBean.class);
            // The list is emptied and refilled in place because the adapter holds this same list,
            // so a refresh replaces the notices rather than appending to them.
            projectNoticeListBeans.clear();
            projectNoticeListBeans.addAll(noticeListBeans);
            mAdapter.notifyDataSetChanged();
          }
        });
  }

  @Override
  protected int getContentViewId() {
    return R.layout.activity_project_notice;
  }
}
