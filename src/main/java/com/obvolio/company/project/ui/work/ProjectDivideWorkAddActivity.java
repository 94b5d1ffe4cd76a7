/*
 * Lets the user pick one worker for a project, enter one or more tasks, and post them. initViews
 * inflates the first task row into view_layout, and addView appends more rows that can be removed.
 * Each row has a date picker and a two-step start/end hour picker. Tapping the worker field
 * fetches a three-level list from the server. initData reshapes it into the aligned lists the
 * options picker needs, and the chosen worker is kept as three ids in user_id. onRightListener
 * reads every row back from view_layout, checks it, and sends the project id, user_id and tasks,
 * closing the screen on success.
 */
package com.obvolio.company.project.ui.work;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.AddProjectDivideWorkBody;
import com.obvolio.company.project.bean.ThreeLevelListBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.view.DrawableTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProjectDivideWorkAddActivity extends BaseActivity {

    /**
     * Top level of the worker tree, replaced by the parsed server result on each fetch.
     */
    List<ThreeLevelListBean> beanList1 = new ArrayList<>();
    /**
     * beanList2.get(i) lists the sub-units of beanList1.get(i); initData fills it in the same
     * order.
     */
    List<List<ThreeLevelListBean.ChildrenBeanX>> beanList2 = new ArrayList<>();
    /**
     * beanList3.get(i).get(j) lists the members of sub-unit j under unit i, so one picker position
     * (i, j, k) addresses all three lists.
     */
    List<List<List<ThreeLevelListBean.ChildrenBeanX.ChildrenBean>>> beanList3 = new ArrayList<>();
    private int project_id = 0;
    private static final int START = 1;
    private static final int END = 2;
    /**
     * Says which half of the work-hour range the next pick fills, START or END. It is one field
     * for all rows, as is startTime, so after a start pick in one row the next pick in any row is
     * taken as an end time.
     */
    int type = 0;
    String startTime = null;
    String workHours = null;

    DrawableTextView tv_user_name;
    private LinearLayout view_layout;

    /**
     * Holds the unit id, sub-unit id and member value, in that order, once a real member is
     * picked. An empty list means no choice, which onRightListener rejects.
     */
    List<Integer> user_id = new ArrayList<>();

    @Override
    protected void initViews() {
        setTitleText2(null);
        setRightText2(R.string.work_project_add_release);
        tv_user_name = findViewById(R.id.tv_user_name);
        view_layout = findViewById(R.id.view_layout);

        // The first row is built here rather than through addView, so its tvAdd adds rows instead
        // of deleting itself.
        View view = View.inflate(this, R.layout.view_project_divide_work_add, null);
        TextView tvAdd = view.findViewById(R.id.tvAdd);
        DrawableTextView tvDate = view.findViewById(R.id.tvDate);
        DrawableTextView tvWorkHour = view.findViewById(R.id.tvWorkHour);
        tvAdd.setOnClickListener(view1 -> addView());
        view.findViewById(R.id.date_layout).setOnClickListener(v -> {
            OnTimeSelectListener listener = new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    tvDate.setText(TimeUtils.date2String(date, "yyyy-MM-dd"));
                }
            };
            new TimePickerBuilder(v.getContext(), listener)
                    .setCancelColor(ContextCompat.getColor(v.getContext(), R.color.color_FCCF3B))
                    .setSubmitColor(ContextCompat.getColor(v.getContext(), R.color.color_FCCF3B))
                    .build()
                    .show(true);
        });
        // 工时
        type = START;
        // Two picks fill one range. The first stores startTime and shows it followed by a prompt;
        // the second appends the end, so picks of 09:00 then 18:00 show "09:00-18:00". The picker
        // title is fixed when it opens, from the value of type at that moment.
        view.findViewById(R.id.work_hours_layout).setOnClickListener(v -> {
            OnTimeSelectListener time = new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View view) {
                    if (type == START) {
                        startTime = TimeUtils.date2String(date, "HH:mm");
                        tvWorkHour.setText(startTime + "-请选择结束时间");
                        type = END;
                    } else if (type == END) {
                        // Strips the placeholder in case startTime still has it, so only the start
                        // time precedes the dash.
                        startTime = startTime.replace("-请选择结束时间", "");
                        workHours = startTime + "-" + TimeUtils.date2String(date, "HH:mm");
                        tvWorkHour.setText(workHours);
                        type = START;
                    }
                }
            };
            new TimePickerBuilder(v.getContext(), time)
                    .setTitleText(type == START ? "选择开始时间" : "选择结束时间")
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .setCancelColor(ContextCompat.getColor(v.getContext(), R.color.color_FCCF3B))
                    .setSubmitColor(ContextCompat.getColor(v.getContext(), R.color.color_FCCF3B))
                    .build().show(true);
        });

        view_layout.addView(view);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_divide_work_add;
    }

    @Override
    protected void initDatas() {
        Bundle bundle = getIntent().getExtras();
        // getInt yields 0 when the "project_id" key is absent; the value is sent unchanged with
        // the tasks.
        project_id = bundle.getInt("project_id");
    }

    @Override
    protected void initListener() {
        // The list is fetched again on every tap, so the picker reflects the latest server data.
        tv_user_name.setOnClickListener(view -> HttpsUtil.getInstance(this)
                .getThreeLevelList(new HttpsCallback() {
                    @Override
                    public void success(Object result) {
                        beanList1 = ParseUtils.parseJsonArray(GsonUtils.toJson(result), ThreeLevelListBean.class);
                        // Cleared before initData refills them, because initData only appends.
                        // Without this, a second tap would leave old entries that no longer line
                        // up with the new beanList1.
                        beanList2.clear();
                        beanList3.clear();
                        initData();
                        OptionsPickerView pvOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                user_id.clear();
                                // The picker indexes map straight into the three lists because
                                // they share one shape. For example, options (1,0,2) reads unit 1,
                                // its first sub-unit, and that sub-unit's third member.
                                user_id.add(beanList1.get(options1).getId());
                                user_id.add(beanList2.get(options1).get(options2).getId());
                                user_id.add(beanList3.get(options1).get(options2).get(options3).getValue());
                                // Picking a placeholder clears the ids and the shown name and asks
                                // the user to pick again.
                                if (beanList3.get(options1).get(options2).get(options3).getValue() == -1) {
                                    ToastUtils.showShort("请重新选择");
                                    user_id.clear();
                                    tv_user_name.setText(null);
                                    return;
                                }
                                tv_user_name.setText(beanList3.get(options1).get(options2).get(options3).getLabel());
                            }
                        })
                                .setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                                .setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                                .build();
                        // The outer sizes must match; initData ensures this by adding one entry to
                        // each list per unit.
                        pvOptions.setPicker(beanList1, beanList2, beanList3);
                        pvOptions.show(true);
                    }
                }));
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        if (user_id.size() == 0) {
            ToastUtils.showShort("请选择员工");
            return;
        }
        List<AddProjectDivideWorkBody.RenwuBean> renwu = new ArrayList<>();
        // Rows are read in display order. The first invalid row stops the whole submit, and
        // nothing is sent.
        for (int i = 0; i < view_layout.getChildCount(); i++) {
            View childView = view_layout.getChildAt(i);
            DrawableTextView tvDate = childView.findViewById(R.id.tvDate);
            DrawableTextView tvWorkHour = childView.findViewById(R.id.tvWorkHour);
            EditText etContent = childView.findViewById(R.id.etContent);
            String end = tvDate.getText().toString().trim();
            String time = tvWorkHour.getText().toString().trim();
            String content = etContent.getText().toString().trim();

            if (StringUtils.isEmpty(end)) {
                ToastUtils.showShort("请选择任务日期");
                return;
            }
            // Also rejects a range whose end has not been picked yet, since its text still carries
            // the prompt after the dash.
            if (StringUtils.isEmpty(time) || time.contains("请选择")) {
                ToastUtils.showShort("请选任务工时");
                return;
            }
            if (StringUtils.isEmpty(content)) {
                ToastUtils.showShort("请输入任务内容");
                return;
            }
            // "09:00-18:00" splits into "09:00" and "18:00", which are sent as a two-element times
            // list.
            List<String> timeList = new ArrayList<>();
            timeList.add(time.split("-")[0]);
            timeList.add(time.split("-")[1]);
            AddProjectDivideWorkBody.RenwuBean renwuBean = new AddProjectDivideWorkBody.RenwuBean();
            renwuBean.setEnd_date(end);
            renwuBean.setTimes(timeList);
            renwuBean.setContent(content);
            renwu.add(renwuBean);
        }
        HttpsUtil.getInstance(this)
                .addProjectDivideWork(project_id, user_id, renwu, result -> {
                    // The callback only closes the screen; no success message is shown here.
                    finish();
                });
    }

    /**
     * Appends a task row like the first, except that its button is relabelled to delete and
     * removes only this row.
     */
    private void addView() {
        View view = View.inflate(this, R.layout.view_project_divide_work_add, null);
        TextView tvAdd = view.findViewById(R.id.tvAdd);
        DrawableTextView tvDate = view.findViewById(R.id.tvDate);
        DrawableTextView tvWorkHour = view.findViewById(R.id.tvWorkHour);
        tvAdd.setText("删除");
        tvAdd.setOnClickListener(view1 -> {
            // A removed row leaves view_layout, so onRightListener no longer reads or sends it.
            view_layout.removeView(view);
        });
        view.findViewById(R.id.date_layout).setOnClickListener(v -> {
            OnTimeSelectListener listener = new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    tvDate.setText(TimeUtils.date2String(date, "yyyy-MM-dd"));
                }
            };
            new TimePickerBuilder(v.getContext(), listener)
                    .setCancelColor(ContextCompat.getColor(v.getContext(), R.color.color_FCCF3B))
                    .setSubmitColor(ContextCompat.getColor(v.getContext(), R.color.color_FCCF3B))
                    .build()
                    .show(true);
        });
        // 工时
        type = START;
        // Works the same as the first row's picker and shares type and startTime with it.
        view.findViewById(R.id.work_hours_layout).setOnClickListener(v -> {
            OnTimeSelectListener time = new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View view) {
                    if (type == START) {
                        startTime = TimeUtils.date2String(date, "HH:mm");
                        tvWorkHour.setText(startTime + "-请选择结束时间");
                        type = END;
                    } else if (type == END) {
                        startTime = startTime.replace("-请选择结束时间", "");
                        workHours = startTime + "-" + TimeUtils.date2String(date, "HH:mm");
                        tvWorkHour.setText(workHours);
                        type = START;
                    }
                }
            };
            new TimePickerBuilder(v.getContext(), time)
                    .setTitleText(type == START ? "选择开始时间" : "选择结束时间")
                    .setType(new boolean[]{false, false, false, true, true, false})
                    .setCancelColor(ContextCompat.getColor(v.getContext(), R.color.color_FCCF3B))
                    .setSubmitColor(ContextCompat.getColor(v.getContext(), R.color.color_FCCF3B))
                    .build().show(true);
        });
        view_layout.addView(view);
    }

    /**
     * 由一级列表构建选择器的二、三级数据
     */
    final void initData() {
        // Every unit adds exactly one entry to beanList2 and to beanList3, and every sub-unit adds
        // one member list, which keeps the lists aligned. An empty level gets a placeholder with
        // id or value -1 so each picker column has something to show; picking it is caught in
        // onOptionsSelect.
        for (ThreeLevelListBean unit : beanList1) {
            List<ThreeLevelListBean.ChildrenBeanX> subUnits = new ArrayList<>();
            List<List<ThreeLevelListBean.ChildrenBeanX.ChildrenBean>> memberLists = new ArrayList<>();
            // A unit with no sub-units gets one placeholder sub-unit. Its member list is the same
            // placeholder list that is added to memberLists.
            if (CollectionUtils.isEmpty(unit.getChildren())) {
                ThreeLevelListBean.ChildrenBeanX children = new ThreeLevelListBean.ChildrenBeanX();
                children.setId(-1);
                children.setName("暂无人员");
                List<ThreeLevelListBean.ChildrenBeanX.ChildrenBean> placeholderMembers = new ArrayList<>();
                ThreeLevelListBean.ChildrenBeanX.ChildrenBean placeholder = new ThreeLevelListBean.ChildrenBeanX.ChildrenBean();
                placeholder.setLabel("暂无人员");
                placeholder.setValue(-1);
                placeholderMembers.add(placeholder);
                children.setChildren(placeholderMembers);
                subUnits.add(children);
                memberLists.add(placeholderMembers);
            } else {
                for (ThreeLevelListBean.ChildrenBeanX subUnit : unit.getChildren()) {
                    subUnits.add(subUnit);
                    List<ThreeLevelListBean.ChildrenBeanX.ChildrenBean> members = new ArrayList<>();
                    // A sub-unit with no members gets a single placeholder member with value -1.
                    if (CollectionUtils.isEmpty(subUnit.getChildren())) {
                        ThreeLevelListBean.ChildrenBeanX.ChildrenBean placeholder = new ThreeLevelListBean.ChildrenBeanX.ChildrenBean();
                        placeholder.setLabel("暂无人员");
                        placeholder.setValue(-1);
                        members.add(placeholder);
                    } else {
                        for (ThreeLevelListBean.ChildrenBeanX.ChildrenBean member : subUnit.getChildren()) {
                            members.add(member);
                        }
                    }
                    memberLists.add(members);
                }
            }
            beanList2.add(subUnits);
            beanList3.add(memberLists);
        }
    }
}
