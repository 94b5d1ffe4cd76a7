/*
 * Shows one project's header figures, a time-grouped activity log and a bottom bar of actions that
 * depend on the project's state. initDatas reads project_id and starts two independent requests:
 * getProjectDetail fills projectDetailBean and redraws the header and buttons, and getProjectLog
 * builds the expandable log list. projectDetailBean is the shared state that the share icon and
 * most onClick branches check before they act. Each state-changing action (give up, pause,
 * continue, restart) asks for confirmation in a popup, then calls getProjectDetail again so the
 * screen redraws from the server's new type and pause flag.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ProjectDetailLogAdapter;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ProjectDetailBean;
import com.obvolio.company.project.bean.ProjectLogBean;
import com.obvolio.company.project.pop.PopShare;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.expandableListView.NestedExpandaleListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目详情
 */
public class ProjectDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_project_image;
    private TextView tv_project_name;
    private TextView tv_total_money;
    private TextView tv_pay;
    private TextView tv_day;
    private TextView tv_day1;
    private TextView tv_day2;
    private LinearLayout bottom_layout;
    private TextView tv_left_btn;
    private TextView tv_right_btn;
    /**
     * Null until the first detail response arrives, then replaced on every refresh; it decides
     * button labels, visibility and which action a click triggers.
     */
    private ProjectDetailBean projectDetailBean;
    /**
     * Taken from the intent extras and used as the id for every request and for every child screen
     * opened from here.
     */
    private int project_id;
    private ProjectDetailLogAdapter mAdapter;
    /**
     * Each group is one log time, and its children are the log entries recorded under that time.
     */
    private NestedExpandaleListView log_list;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_detail;
    }

    @Override
    protected void initViews() {
        setTitleText(null);
        tv_project_image = findViewById(R.id.tv_project_image);
        tv_project_name = findViewById(R.id.tv_project_name);
        tv_total_money = findViewById(R.id.tv_total_money);
        tv_pay = findViewById(R.id.tv_pay);
        tv_day = findViewById(R.id.tv_day);
        tv_day1 = findViewById(R.id.tv_day1);
        tv_day2 = findViewById(R.id.tv_day2);
        bottom_layout = findViewById(R.id.bottom_layout);
        tv_left_btn = findViewById(R.id.tv_left_btn);
        tv_right_btn = findViewById(R.id.tv_right_btn);
        log_list = findViewById(R.id.log_list);
        // Hides the default expand arrow; expand and collapse are handled by the group click
        // listener.
        log_list.setGroupIndicator(null);
    }

    @Override
    protected void initDatas() {
        // With no extras there is no project id to request, so the screen shows a toast and closes
        // before any network call.
        if (getIntent().getExtras() == null) {
            ToastUtils.showShort("项目详情获取失败，请重试");
            finish();
            return;
        }

        // Bundle.getInt gives 0 when the key is absent.
        project_id = getIntent().getExtras().getInt("project_id");
        getProjectDetail();

        // Two parallel lists: projectLogBeanList holds one bean per time key, and logList holds
        // that key's entries at the same index, so the adapter can pair a group with its children
        // by position.
        List<ProjectLogBean> projectLogBeanList = new ArrayList<>();
        List<List<ProjectLogBean.LogDataBean>> logList = new ArrayList<>();
        HttpsUtil.getInstance(this).getProjectLog(String.valueOf(project_id), o -> {
            String logdata = GsonUtils.toJson(o);
            // An empty log serialises to "[]" instead of an object, so the callback returns early
            // and log_list keeps no adapter.
            if (logdata.equals("[]")) return;
            // A LinkedHashMap keeps the keys in the order they were parsed, so groups appear in
            // the order the server sends them; each value is a JSON array held as a string.
            Map<String, String> map = JSON.parseObject(logdata, new TypeReference<LinkedHashMap<String, String>>() {
            });
            for (Map.Entry<String, String> entry : map.entrySet()) {
                ProjectLogBean projectLogBean = new ProjectLogBean();
                projectLogBean.setLogTime(entry.getKey());
                // The same array string is parsed twice, once for the bean and once for logList,
                // giving two separate lists; for example {"t1":"[a,b]"} yields one group "t1" with
                // two children.
                projectLogBean.setList(ParseUtils.parseJsonArray(entry.getValue(), ProjectLogBean.LogDataBean.class));
                logList.add(ParseUtils.parseJsonArray(entry.getValue(),
                        ProjectLogBean.LogDataBean.class));
                projectLogBeanList.add(projectLogBean);
            }
            mAdapter = new ProjectDetailLogAdapter(projectLogBeanList, logList);
            log_list.setAdapter(mAdapter);
        });
    }

    @Override
    protected void initListener() {
        // Sharing needs the loaded detail, so it is blocked until getProjectDetail has
        // filled projectDetailBean.
        findViewById(R.id.iv_share).setOnClickListener(v -> {
            if (ObjectUtils.isEmpty(projectDetailBean)) {
                ToastUtils.showShort("该项目详情获取失败，请返回重试");
                return;
            }

            new XPopup.Builder(ProjectDetailActivity.this)
                    .asCustom(new PopShare(ProjectDetailActivity.this, projectDetailBean,project_id))
                    .show();
        });

        // Returning true consumes the click so the list's own toggle does not run as well;
        // expandGroup with false opens the group without animation.
        log_list.setOnGroupClickListener((parent, v, groupPosition, id) -> {
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                parent.expandGroup(groupPosition,false);
            }
            return true;
        });

        // Each of these views is dispatched by id in onClick.
        findViewById(R.id.tv_divide_work).setOnClickListener(this);
        findViewById(R.id.tv_contract).setOnClickListener(this);
        findViewById(R.id.tv_watch_detail).setOnClickListener(this);
        findViewById(R.id.tv_info).setOnClickListener(this);
        findViewById(R.id.tv_customer).setOnClickListener(this);
        findViewById(R.id.tv_notice).setOnClickListener(this);
        tv_left_btn.setOnClickListener(this);
        tv_right_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The info screen also gets project_cash under the extra name "project_total", so it needs
        // the loaded detail.
        if (viewId == R.id.tv_info) {
            if (ObjectUtils.isEmpty(projectDetailBean)) {
                ToastUtils.showShort("该项目详情获取失败，请返回重试");
                return;
            }

            startActivity(new Intent(this, ProjectInfoActivity.class).putExtra("project_id", project_id)
                    .putExtra("project_total", projectDetailBean.getProject_cash()));
        } else if (viewId == R.id.tv_divide_work) {
            if (ObjectUtils.isEmpty(projectDetailBean)) {
                ToastUtils.showShort("该项目详情获取失败，请返回重试");
                return;
            }

            // The work-division screen gets the manager flag and state type, so it waits for the
            // loaded detail.
            startActivity(new Intent(this, ProjectDivideWorkActivity.class).putExtra("project_id", project_id)
                    .putExtra("is_project_manager", projectDetailBean.getIs_project_manager())
                    .putExtra("type", projectDetailBean.getType()));
        } else if (viewId == R.id.tv_notice) {
            // The notice and customer screens need only project_id, so they open even before the
            // detail has loaded.
            startActivity(new Intent(this, ProjectNoticeActivity.class).putExtra("project_id", project_id));
        } else if (viewId == R.id.tv_contract || viewId == R.id.tv_watch_detail) {
            if (ObjectUtils.isEmpty(projectDetailBean)) {
                ToastUtils.showShort("该项目详情获取失败，请返回重试");
                return;
            }

            startActivity(new Intent(this, ProjectContractActivity.class).putExtra("project_id", project_id)
                    .putExtra("is_project_manager", projectDetailBean.getIs_project_manager())
                    .putExtra("type", projectDetailBean.getType()));
        } else if (viewId == R.id.tv_customer) {
            startActivity(new Intent(this, ProjectCustomerActivity.class).putExtra("project_id", project_id));
        } else if (viewId == R.id.tv_left_btn) {
            if (ObjectUtils.isEmpty(projectDetailBean)) {
                ToastUtils.showShort("项目详情获取失败，请返回重试");
                return;
            }

            // The left button acts by state: type 1 gives up the project, type 2 pauses it, and
            // any other type does nothing.
            switch (projectDetailBean.getType()) {
                case 1://放弃
                    new XPopup.Builder(ProjectDetailActivity.this)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .asConfirm(getString(R.string.work_project_give_up), "是否放弃" + projectDetailBean.getName() + "项目？",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // On success the detail is reloaded, so the header and
                                            // buttons change to the state the server returns.
                                            HttpsUtil.getInstance(context).giveUpProject(String.valueOf(project_id),
                                                    o -> getProjectDetail());
                                        }
                                    }).show();
                    break;
                case 2://暂停
                    // An is_zanting value of 0 means the project is running and can be paused;
                    // otherwise only a toast appears, because resuming belongs to the right
                    // button.
                    if (projectDetailBean.getIs_zanting() == 0) {
                        new XPopup.Builder(ProjectDetailActivity.this)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .asConfirm(getString(R.string.work_project_pause), "是否暂停" + projectDetailBean.getName() + "项目？",
                                        new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                HttpsUtil.getInstance(context).pauseProject(String.valueOf(project_id),
                                                        o -> getProjectDetail());
                                            }
                                        }).show();
                    } else {
                        ToastUtils.showShort("项目已暂停，点击继续可继续项目");
                    }
                    break;
            }
        } else if (viewId == R.id.tv_right_btn) {
            if (ObjectUtils.isEmpty(projectDetailBean)) {
                ToastUtils.showShort("项目详情获取失败，请返回重试");
                return;
            }

            // The right button acts by state: type 1 opens signing, type 2 either finishes or
            // continues depending on is_zanting, type 3 restarts, and type 4 has no action.
            switch (projectDetailBean.getType()) {
                case 1://签约
                    Intent intent = new Intent(this, ProjectSignActivity.class);
                    intent.putExtra("project_id", project_id);
                    intent.putExtra("project_name", projectDetailBean.getName());
                    startActivity(intent);
                    break;
                case 2://1.暂停状态  显示继续 2.不是暂停  显示完成项目
                    // A running project (is_zanting 0) goes to the finish screen; a paused one is
                    // offered "continue" instead.
                    if (projectDetailBean.getIs_zanting() == 0) {
                        startActivity(new Intent(this, ProjectFinishActivity.class).putExtra("project_id", project_id)
                                .putExtra("project_name", projectDetailBean.getName()));
                    } else {
                        new XPopup.Builder(ProjectDetailActivity.this)
                                .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                                .asConfirm("继续", "是否继续" + projectDetailBean.getName() + "项目？",
                                        new OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {
                                                HttpsUtil.getInstance(context).goOnProject(String.valueOf(project_id),
                                                        o -> getProjectDetail());
                                            }
                                        }).show();
                    }
                    break;
                case 3://重启
                    new XPopup.Builder(ProjectDetailActivity.this)
                            .popupAnimation(PopupAnimation.ScaleAlphaFromCenter)
                            .asConfirm("重启", "是否重启" + projectDetailBean.getName() + "项目？",
                                    new OnConfirmListener() {
                                        @Override
                                        public void onConfirm() {
                                            // The restart request is followed by a detail reload,
                                            // which redraws the screen for whatever type the
                                            // server returns next.
                                            HttpsUtil.getInstance(context).reStartProject(String.valueOf(project_id),
                                                    o -> getProjectDetail());
                                        }
                                    }).show();
                    break;
            }
        }
    }

    /**
     * Loads the detail, stores it in projectDetailBean and rewrites the header and bottom bar for
     * the project's type; it runs on start and after each confirmed action.
     */
    private void getProjectDetail() {
        HttpsUtil.getInstance(this).getProjectDetail(String.valueOf(project_id), o -> {
            try {
                JSONObject jsonObject = new JSONObject(GsonUtils.toJson(o));
                // The detail sits under the response's "data" field; if reading it throws,
                // projectDetailBean keeps its earlier value.
                projectDetailBean = ParseUtils.parseJsonObject(jsonObject.getString("data"), ProjectDetailBean.class);
                //赋值
                if (projectDetailBean.getName().length() > 2) {
                    tv_project_image.setText(projectDetailBean.getName().substring(0, 2));
                } else {
                    tv_project_image.setText(projectDetailBean.getName());
                }
                tv_project_name.setText(projectDetailBean.getName());
                // Types follow the inline labels: 1 awaiting signing, 2 in progress, 3 failed, 4
                // closed as a deal; each case sets the money text and then the buttons.
                switch (projectDetailBean.getType()) {
                    case 1://待签约
                        tv_total_money.setText(projectDetailBean.getProject_cash());
                        tv_pay.setText("已收（元）：" + projectDetailBean.getYishou_cash());
                        tv_day.setVisibility(View.GONE);
                        tv_day1.setVisibility(View.GONE);
                        tv_day2.setText(projectDetailBean.getShengyu());

                        tv_left_btn.setVisibility(View.VISIBLE);
                        tv_left_btn.setText("放弃项目");
                        tv_right_btn.setText("签约项目");
                        // For a project awaiting signing, the action bar appears only when is_sell
                        // is 1; the type test repeats the case value, so it is always true here.
                        if (projectDetailBean.getIs_sell() == 1 & projectDetailBean.getType() == 1) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                        break;
                    case 2://进行中
                        tv_total_money.setText(projectDetailBean.getProject_cash());
                        tv_pay.setText("已收（元）：" + projectDetailBean.getYishou_cash());
                        tv_day.setText(String.valueOf(projectDetailBean.getShengyu()));
                        // The labels follow the pause flag: a running project offers pause and
                        // finish, while a paused one shows its paused state and offers continue.
                        if (projectDetailBean.getIs_zanting() == 0) {
                            tv_left_btn.setText("暂停项目");
                            tv_right_btn.setText("完成项目");
                        } else {
                            tv_left_btn.setText("项目已暂停");
                            tv_right_btn.setText("继续项目");
                        }
                        // In progress, the action bar appears only for the project manager
                        // (is_project_manager 1).
                        if (projectDetailBean.getIs_project_manager() == 1 & projectDetailBean.getType() == 2) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                        break;
                    case 3://已失败
                        tv_total_money.setText(projectDetailBean.getProject_cash());
                        tv_pay.setText("已收（元）：" + projectDetailBean.getYishou_cash());
                        tv_day.setVisibility(View.GONE);
                        tv_day1.setVisibility(View.GONE);
                        tv_day2.setText(projectDetailBean.getShengyu());

                        // A failed project has no left action; the right button becomes restart,
                        // and the bar shows only when is_sell is 1.
                        tv_left_btn.setVisibility(View.GONE);
                        tv_right_btn.setText("重启项目");
                        if (projectDetailBean.getIs_sell() == 1 & projectDetailBean.getType() == 3) {
                            bottom_layout.setVisibility(View.VISIBLE);
                        } else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                        break;
                    case 4://已成交
                        tv_total_money.setText(projectDetailBean.getProject_cash());
                        tv_pay.setText("已收（元）：" + projectDetailBean.getYishou_cash());
                        tv_day.setVisibility(View.GONE);
                        tv_day1.setVisibility(View.GONE);
                        tv_day2.setText(projectDetailBean.getShengyu());
                        // A closed deal hides the whole action bar, so no state-changing action
                        // can be started from this screen.
                        bottom_layout.setVisibility(View.GONE);
                        break;
                }
            } catch (JSONException e) {
                // A parse failure is only printed, and the header keeps whatever it showed before.
                e.printStackTrace();
            }
        });
    }
}
