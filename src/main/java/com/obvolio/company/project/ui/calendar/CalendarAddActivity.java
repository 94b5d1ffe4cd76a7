/*
 * Collects one calendar task from a subject field, start and end date-time pickers, a worker
 * picker and an optional project picker, then submits it when the title bar's right button is
 * pressed. Picker callbacks fill shared fields (start_date, start_time, end_date, end_time,
 * user_id, project_id), which onRightListener later reads, so the pickers have to be used before
 * submitting. Validation runs in a fixed order and stops at the first toast. Once it passes, one
 * task body is sent through HttpsUtil.addWork, and the screen closes from that call's callback.
 */
package com.obvolio.company.project.ui.calendar;

import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.api.body.AddWorkBody;
import com.obvolio.company.project.bean.ProjectListBean;
import com.obvolio.company.project.bean.PunchUserInfo;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.util.PickerViewUtil;
import com.obvolio.company.project.view.DrawableTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CalendarAddActivity extends BaseActivity {
    private EditText et_add_theme;
    TextView tv_start_date, tv_end_date;
    /**
     * Date and time halves of the picked start and end, kept as the picker gave them; they stay
     * null until each picker is confirmed, which onRightListener checks with StringUtils.isEmpty.
     */
    String start_date, end_date, start_time, end_time;
    /**
     * Id of the chosen worker; it stays 0 until a pick in the user picker sets it.
     */
    int user_id = 0;
    DrawableTextView tvUser, tvProject;
    /**
     * 0 means no project: it is both the default and the value the placeholder row sets.
     */
    int project_id = 0;

    @Override
    protected void initViews() {
        setTitleText2(null);
        setTitleBackgroundColor(android.R.color.white);
        et_add_theme = findViewById(R.id.et_add_theme);
        tv_start_date = findViewById(R.id.tv_start_date);
        tv_end_date = findViewById(R.id.tv_end_date);
        tvUser = findViewById(R.id.tvUser);
        tvProject = findViewById(R.id.tvProject);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_delete).setOnClickListener(v -> et_add_theme.setText(null));
        findViewById(R.id.startLayout).setOnClickListener(v -> {
            PickerViewUtil.mInstance().showTimeDatePicker(CalendarAddActivity.this, new PickerViewUtil.PickerCallback() {
                @Override
                public void timeCallback(String data) {
                    // The picker string is split into date and time on the space, the date on '-'
                    // and the time on ':'; for a time part of "09:07" the label shows 9:7 because
                    // parseInt drops leading zeros, while start_time keeps "09:07".
                    String[] dateTime = data.split(" ");
                    String[] dateParts = dateTime[0].split("-");
                    int year = Integer.parseInt(dateParts[0]), month = Integer.parseInt(dateParts[1]), day = Integer.parseInt(dateParts[2]);
                    int hour = Integer.parseInt(dateTime[1].split(":")[0]), minute = Integer.parseInt(dateTime[1].split(":")[1]);
                    tv_start_date.setText(month + "月" + day + "日 " + hour + ":" + minute);
                    start_date = dateTime[0];
                    start_time = dateTime[1];
                }

                @Override
                public <T> void optionsCallback(T option1, T option2, T option3) {

                }
            });
        });

        findViewById(R.id.endLayout).setOnClickListener(v -> {
            PickerViewUtil.mInstance().showTimeDatePicker(CalendarAddActivity.this, new PickerViewUtil.PickerCallback() {
                @Override
                public void timeCallback(String data) {
                    // Same parsing as the start picker, but it writes the end label and end_date
                    // and end_time.
                    String[] dateTime = data.split(" ");
                    String[] dateParts = dateTime[0].split("-");
                    int year = Integer.parseInt(dateParts[0]), month = Integer.parseInt(dateParts[1]), day = Integer.parseInt(dateParts[2]);
                    int hour = Integer.parseInt(dateTime[1].split(":")[0]), minute = Integer.parseInt(dateTime[1].split(":")[1]);
                    tv_end_date.setText(month + "月" + day + "日 " + hour + ":" + minute);
                    end_date = dateTime[0];
                    end_time = dateTime[1];
                }

                @Override
                public <T> void optionsCallback(T option1, T option2, T option3) {

                }
            });
        });
        // Each tap fetches the user list again before the picker opens.
        tvUser.setOnClickListener(v -> {
            getList();
        });
        // Each tap fetches the project list again before the picker opens.
        tvProject.setOnClickListener(v -> {
            getProjectList();
        });
    }

    /**
     * 右侧按钮事件
     */
    @Override
    protected void onRightListener() {
        super.onRightListener();
        // The checks run in this order, and the first failure shows a toast and returns: subject,
        // both dates, same day, then worker.
        String title = et_add_theme.getText().toString().trim();
        if (StringUtils.isEmpty(title)) {
            ToastUtils.showShort("请输入任务主题");
            return;
        }
        if (StringUtils.isEmpty(start_date) || StringUtils.isEmpty(end_date)) {
            ToastUtils.showShort("请选择任务时间");
            return;
        }
        // Only end_date goes into the body, with both times in one list, so both ends must share a
        // day for that single date to cover the start time too.
        if (!start_date.equals(end_date)) {
            ToastUtils.showShort("请选择同一天日期");
            return;
        }
        // The worker is checked through the label text, which in this class only the user picker's
        // callback sets.
        if (StringUtils.isEmpty(tvUser.getText().toString().trim())) {
            ToastUtils.showShort("请选择工作者");
            return;
        }

        // One task goes into a one-item list; project_id may still be 0 when no project was
        // picked.
        List<AddWorkBody.RenWu> workBodyList = new ArrayList<>();
        AddWorkBody.RenWu workBody = new AddWorkBody.RenWu();
        workBody.setProject_id(project_id);
        workBody.setContent(title);
        workBody.setEnd_date(end_date);
        // times holds the start first and then the end, for example ["09:00", "10:30"], as raw
        // picker strings.
        List<String> times = new ArrayList<>();
        times.add(start_time);
        times.add(end_time);
        workBody.setTimes(times);
        workBodyList.add(workBody);

        // finish runs inside the callback passed to addWork, not straight after the call, so the
        // screen stays open until that callback fires.
        HttpsUtil.getInstance(this).addWork(user_id, workBodyList, o -> {
            finish();
        });
    }

    /**
     * 获取人员列表
     */
    private void getList() {
        // The response is turned into JSON, all_data and auth_data are read as strings, and the
        // all_data users fill a one-level picker; a JSONException, such as one from a missing key,
        // is only printed and no picker opens.
        HttpsUtil.getInstance(this).getUserList(0, o -> {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(GsonUtils.toJson(o));
                String all_data = jsonObject.getString("all_data");
                String auth_data = jsonObject.getString("auth_data");
                List<PunchUserInfo> data = ParseUtils.parseJsonArray(all_data, PunchUserInfo.class);
                ParseUtils.parseJsonArray(auth_data, PunchUserInfo.class);
                PickerViewUtil.mInstance().showOptionsPicker(context, data, null, null, new PickerViewUtil.PickerCallback() {
                    @Override
                    public <T> void optionsCallback(T option1, T option2, T option3) {
                        // option1 is the picked PunchUserInfo; its text fills the label and its id
                        // becomes user_id.
                        PunchUserInfo userInfo = (PunchUserInfo) option1;
                        tvUser.setText(userInfo.getText());
                        user_id = userInfo.getId();
                    }

                    @Override
                    public void timeCallback(String data) {

                    }
                });

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * 获取项目列表
     */
    private void getProjectList() {
        HttpsUtil.getInstance(this).getProjectList(o -> {
            // A placeholder with id 0 is put at index 0, so the first row lets the user clear an
            // earlier project.
            List<ProjectListBean> data = ParseUtils.parseJsonArray(GsonUtils.toJson(o), ProjectListBean.class);
            ProjectListBean bean0 = new ProjectListBean();
            bean0.setId(0);
            bean0.setName("请选择");
            data.add(0, bean0);
            PickerViewUtil.mInstance().showOptionsPicker(this, data, null, null, new PickerViewUtil.PickerCallback() {
                @Override
                public <T> void optionsCallback(T option1, T option2, T option3) {
                    ProjectListBean project = (ProjectListBean) option1;
                    project_id = project.getId();
                    // Picking the placeholder empties the label and resets project_id to 0.
                    if (project.getId() == 0) {
                        tvProject.setText(null);
                    } else {
                        tvProject.setText(project.getName());
                    }
                }

                @Override
                public void timeCallback(String data) {

                }
            });
        });
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_calendar_add;
    }
}
