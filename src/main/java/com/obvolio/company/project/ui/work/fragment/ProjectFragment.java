/*
 * Lists projects for one status, paged from the server, and lets each row's two buttons act on the
 * project in a way that depends on that status. initData reads the status, builds the adapter with
 * this fragment as its button callback and loads page 1. The combined refresh/load-more listener
 * adjusts page and reloads through getProjectList, which clears or appends rows using the
 * isRefresh and isLoadMore flags. onLeftClick and onRightClick confirm an action in a dialog and
 * call the server, then patch the affected row in projectListBeans in the call's callback instead
 * of reloading, or open another screen with the project id and name.
 */
package com.obvolio.company.project.ui.work.fragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ProjectAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ProjectListBean;
import com.obvolio.company.project.ui.base.BaseFragment;
import com.obvolio.company.project.ui.work.ProjectDetailActivity;
import com.obvolio.company.project.ui.work.ProjectFinishActivity;
import com.obvolio.company.project.ui.work.ProjectSignActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.SpacesItemDecoration;
import com.obvolio.company.project.view.WrapContentLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectFragment extends BaseFragment implements ProjectAdapter.ItemClickCallback {
    private static final String TAG = ProjectFragment.class.getSimpleName();
    private RecyclerView recyclerView_project;
    private ProjectAdapter mAdapter;
    /**
     * Given to the adapter in initData and changed in place by the loader and the button handlers;
     * positions from the adapter index straight into it.
     */
    private List<ProjectListBean> projectListBeans = new ArrayList<>();
    /**
     * Stays 0 until initData reads it; it goes with each list request and decides what onLeftClick
     * and onRightClick do.
     */
    private int status = 0;
    private int page = 1;
    private SmartRefreshLayout mSmartRefreshLayout;
    private boolean isLoadMore = false;
    private boolean isRefresh = false;

    public ProjectFragment newInstance(int status){
        Bundle bundle = new Bundle();
        bundle.putInt("status",status);
        ProjectFragment projectFragment = new ProjectFragment();
        projectFragment.setArguments(bundle);
        return projectFragment;
    }

    @Override
    protected void lazyLoadData() {
        LogUtils.e(TAG, "lazyLoadData");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtils.e(TAG, "onHiddenChanged = " + hidden);
    }

    @Override
    protected void initView() {
        LogUtils.e(TAG, "initView");

        mSmartRefreshLayout = mRootView.findViewById(R.id.mSmartRefreshLayout);
        recyclerView_project = mRootView.findViewById(R.id.recyclerView_project);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView_project.setLayoutManager(layoutManager);
        recyclerView_project.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10), true));

    }

    @Override
    protected void initData() {
        LogUtils.e(TAG, "initData");
        if (getArguments() != null) {
            // Without the key the fragment falls back to status 1; with no arguments at all
            // nothing below runs.
            status = getArguments().getInt("status", 1);

            mAdapter = new ProjectAdapter(projectListBeans, this);
            if (status == 1){
                mAdapter.setStatus(1);
            }else if (status == 2){
                mAdapter.setStatus(2);
            } else if (status == 3){
                mAdapter.setStatus(3);
            }else if (status == 4){
                mAdapter.setStatus(4);
            }
            recyclerView_project.setAdapter(mAdapter);
            mAdapter.setEmptyView(R.layout.view_empty_data);

            getProjectList();
        }

    }

    @Override
    protected void initListener() {
        // mAdapter is created only in initData when arguments exist, so this method needs initData
        // to have run first with a bundle.
        mAdapter.setOnItemClickListener((adapter1, view, position) -> {
            Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
            intent.putExtra("project_id",projectListBeans.get(position).getId());
            startActivity(intent);
        });
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isLoadMore = true;
                // Page is raised before the request, so the first load-more fetches page 2.
                page = page + 1;
                getProjectList();

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                isRefresh = true;
                // Refresh restarts at page 1; the old rows are cleared only when that page
                // arrives.
                page = 1;
                getProjectList();
            }
        });

    }


    /**
     * 获取项目状态列表
     */
    private void getProjectList() {
        HttpsUtil.getInstance(getActivity()).getProjectList(page, status, o -> {
            try {
                // The response is reserialized with Gson and read as a JSONObject that must
                // contain int total, int last_page and a data array; a missing key throws
                // JSONException, which is only printed and leaves the list as it was.
                JSONObject jsonObject = new JSONObject(GsonUtils.toJson(o));
                int total = jsonObject.getInt("total");
                int total_page = jsonObject.getInt("last_page");
                String projects = jsonObject.getString("data");
                LogUtils.e("==== "+projects);
                List<ProjectListBean> lists = ParseUtils.parseJsonArray(projects, ProjectListBean.class);
                if (isRefresh) {
                    projectListBeans.clear();
                    mSmartRefreshLayout.finishRefresh();
                    isRefresh = !isRefresh;

                }
                if (isLoadMore) {
                    // With last_page 2, the second load-more requests page 3, which exceeds it, so
                    // no-more-data is set; requesting page 2 does not trigger it.
                    if (page > total_page) {
                        //上拉加载没数据了
                        mSmartRefreshLayout.setNoMoreData(true);
                    }
                    //结束加载动作
                    mSmartRefreshLayout.finishLoadMore();
                    isLoadMore = !isLoadMore;

                }
                // Rows are appended after the optional clear, so refresh shows just the first page
                // and load-more extends it.
                projectListBeans.addAll(lists);
                mAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });
    }

    @Override
    protected int getResource() {
        return R.layout.fragment_project;
    }


    @Override
    public void onLeftClick(int position) {
        // Left button: status 1 offers giving up the project, status 2 offers pausing it; statuses
        // 3 and 4 do nothing here.
        if (status == 1) {
            //放弃
            new XPopup.Builder(getActivity())
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asConfirm(getString(R.string.work_project_give_up), "是否放弃" + projectListBeans.get(position).getName() + "项目？", () -> {
                        //放弃服务
                        HttpsUtil.getInstance(getActivity()).giveUpProject(String.valueOf(projectListBeans.get(position).getId()), o -> {
                            // Once giveUpProject calls back, the row is removed locally instead of
                            // reloading the page.
                            projectListBeans.remove(position);
                            mAdapter.notifyItemRemoved(position);

                        });
                    })
                    .show();
        } else if (status == 2) {
            // is_zanting is treated as 0 for running and 1 for paused; pausing is offered only for
            // a running project.
            if (projectListBeans.get(position).getIs_zanting() == 0){
                //暂停
                new XPopup.Builder(getActivity())
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asConfirm(getString(R.string.work_project_pause), "是否暂停" + projectListBeans.get(position).getName() + "项目？", () -> {
                            //暂停服务
                            HttpsUtil.getInstance(getActivity()).pauseProject(String.valueOf(projectListBeans.get(position).getId()), o -> {
                                // After the pause call returns, the row is flagged paused and its
                                // shengyu text replaced by the paused label, then only that row is
                                // redrawn.
                                projectListBeans.get(position).setIs_zanting(1);
                                projectListBeans.get(position).setShengyu("暂停中");
                                mAdapter.notifyItemChanged(position);

                            });
                        })
                        .show();
            }else {
                // A paused project is not paused again; the toast points the user to the continue
                // action on the other button.
                ToastUtils.showShort("项目已暂停，点击继续可继续项目");
            }

        }

    }

    @Override
    public void onRightClick(int position) {
        // Right button: status 1 opens sign-in, status 2 either resumes a paused project or opens
        // the finish screen, status 3 offers a restart; status 4 does nothing.
        if (status == 1) {
            //签到
            Intent intent = new Intent(getActivity(), ProjectSignActivity.class);
            intent.putExtra("project_id",projectListBeans.get(position).getId());
            intent.putExtra("project_name",projectListBeans.get(position).getName());
            startActivity(intent);
        } else if (status == 2) {
            if (projectListBeans.get(position).getIs_zanting() == 1){
                new XPopup.Builder(getActivity())
                        .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                        .asConfirm("继续", "是否继续" + projectListBeans.get(position).getName() + "项目？", () -> {
                            //继续服务
                            HttpsUtil.getInstance(getActivity()).goOnProject(String.valueOf(projectListBeans.get(position).getId()), o -> {
                                // Resuming mirrors the pause handler: the flag goes back to 0,
                                // shengyu shows the resumed label and the row is redrawn.
                                projectListBeans.get(position).setIs_zanting(0);
                                projectListBeans.get(position).setShengyu("取消暂停");
                                mAdapter.notifyItemChanged(position);
                            });
                        })
                        .show();
            }else {
                //收工
                Intent intent = new Intent(getActivity(), ProjectFinishActivity.class);
                // A running status-2 project goes to the finish screen with the same id and name
                // extras that the sign-in screen receives.
                intent.putExtra("project_id",projectListBeans.get(position).getId());
                intent.putExtra("project_name",projectListBeans.get(position).getName());
                startActivity(intent);
            }

        }else if (status == 3){
            //重启
            new XPopup.Builder(getActivity())
                    .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                    .asConfirm("重启", "是否重启" + projectListBeans.get(position).getName() + "项目？", () -> {

                        // Like giving up, a restart removes the row from this list in the call's
                        // callback without a reload.
                        HttpsUtil.getInstance(getActivity()).reStartProject(String.valueOf(projectListBeans.get(position).getId()), o -> {
                            projectListBeans.remove(position);
                            mAdapter.notifyItemRemoved(position);

                        });


                    })
                    .show();

        }

    }
}
