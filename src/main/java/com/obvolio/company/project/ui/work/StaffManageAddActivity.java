/*
 * Collects a new staff member's name, phone, department or position, hire date, salary, a second
 * date and a linked user, then sends them to the server. Tapping the department field fetches the
 * department tree, flattens it into three index-aligned lists with initData, and shows a
 * three-column picker whose choice sets depos. Tapping the user field fetches users and stores the
 * chosen id in succeed_id. The title bar's right action checks the fields in a fixed order, posts
 * them with addStaff and closes the screen on success. depos and succeed_id carry the picker
 * results to that submit step.
 */
package com.obvolio.company.project.ui.work;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.RegexUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.AllDepartmentBean;
import com.obvolio.company.project.bean.PunchUserInfo;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.util.PickerViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffManageAddActivity extends BaseActivity {

    private EditText name,phone,salary;
    TextView department_position,time,time2,tvID;
    /**
     * Department key built by the picker handler: a single id, or two ids joined by a hyphen. It
     * is null until a choice is made, and submit is refused while it is empty.
     */
    String depos;

    /**
     * The three lists share outer indexes: beanList2.get(i) holds the children of
     * beanList1.get(i), and beanList3.get(i).get(j) holds the grandchildren of
     * beanList2.get(i).get(j).
     */
    List<AllDepartmentBean> beanList1 = new ArrayList<>();
    List<List<AllDepartmentBean.ChildrenBean>> beanList2 = new ArrayList<>();
    List<List<List<AllDepartmentBean.ChildrenBean.ChildrenChildBean>>> beanList3 = new ArrayList<>();

    /**
     * Id of the user picked through tvID. It stays 0 when nothing is picked and is sent to
     * addStaff as it is.
     */
    int succeed_id = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_staff_manage_add;
    }

    @Override
    protected void initViews() {
        setTitleText2(R.string.work_staff_add_new);
        setRightText2(R.string.public_tijiao);
        setTitleBackgroundColor(android.R.color.white);
        name = findViewById(R.id.name);
        phone = findViewById(R.id.phone);
        department_position = findViewById(R.id.department_position);
        time = findViewById(R.id.time);
        salary = findViewById(R.id.salary);
        time2 = findViewById(R.id.time2);
        tvID = findViewById(R.id.tvID);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {
        department_position.setOnClickListener(view -> {

            HttpsUtil.getInstance(this).getDepartmentList(0, new HttpsCallback() {
                @Override
                public void success(Object result) {
                    // Each tap fetches again and replaces beanList1, so the picker always shows
                    // the latest tree.
                    beanList1 = ParseUtils.parseJsonArray(GsonUtils.toJson(result), AllDepartmentBean.class);

                    // initData refills beanList2 and beanList3 from beanList1.
                    beanList2.clear();
                    beanList3.clear();
                    initData();

                    OptionsPickerView pvNoLinkOptions = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
                        @Override
                        public void onOptionsSelect(int options1, int option2, int options3, View v) {
                            depos = null;
                            // The deepest non-null level decides the key, because initData fills
                            // the missing levels with null and isEmpty treats null as empty.
                            // Example: a grandchild with id 7 under a child with id 3 gives "3-7",
                            // with no top-level id. A child with id 3 and no grandchildren, under
                            // department 1, gives "1-3". Department 1 with no children gives "1".
                            if (!ObjectUtils.isEmpty(beanList3.get(options1).get(option2).get(options3))) {
                                depos = beanList2.get(options1).get(option2).getId() + "-" + beanList3.get(options1).get(option2).get(options3).getId();
                                department_position.setText(beanList3.get(options1).get(option2).get(options3).getName());
                            } else if (!ObjectUtils.isEmpty(beanList2.get(options1).get(option2))) {
                                depos = beanList1.get(options1).getId() + "-" + beanList2.get(options1).get(option2).getId();
                                department_position.setText(beanList2.get(options1).get(option2).getName());
                            } else {
                                depos = String.valueOf(beanList1.get(options1).getId());
                                department_position.setText(beanList1.get(options1).getName());
                            }

                        }
                    })
                            .setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                            .setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                            .build();
                    // The picker reads the three lists by index, so they must keep the ordering
                    // initData builds.
                    pvNoLinkOptions.setPicker(beanList1, beanList2, beanList3);//三级选择器
                    pvNoLinkOptions.show(true);
                }
            });
        });
        // The chosen date is written into the view; submit reads it back from there and requires
        // it.
        time.setOnClickListener(view -> {
            PickerViewUtil.mInstance().showTimeDatePicker(this, new PickerViewUtil.PickerCallback() {
                @Override
                public void optionsCallback(Object options1, Object option2, Object options3) {

                }
                @Override
                public void timeCallback(String date) {
                    time.setText(date);
                }
            });
        });

        // Unlike time, this date is not checked at submit; its trimmed text is sent even when
        // empty.
        time2.setOnClickListener(view -> {
            PickerViewUtil.mInstance().showTimeDatePicker(this, new PickerViewUtil.PickerCallback() {
                @Override
                public void optionsCallback(Object options1, Object option2, Object options3) {

                }
                @Override
                public void timeCallback(String date) {
                    time2.setText(date);
                }
            });
        });

        // Unlike the department request, this request is made from a new background thread.
        tvID.setOnClickListener(v -> new Thread(() -> {
            HttpsUtil.getInstance(context).getUserList(0, result -> {
                try {
                    JSONObject jsonObject = new JSONObject(GsonUtils.toJson(result));
                    // getString throws JSONException when a key is missing. The catch below only
                    // logs it, so no picker appears.
                    String data = jsonObject.getString("all_data");
                    String auth_data = jsonObject.getString("auth_data");

                    List<PunchUserInfo> allList = ParseUtils.parseJsonArray(data, PunchUserInfo.class);
                    ParseUtils.parseJsonArray(auth_data, PunchUserInfo.class);

                    PickerViewUtil.mInstance().showOptionsPicker(context, allList, null, null, new PickerViewUtil.PickerCallback() {

                        @Override
                        public <T> void optionsCallback(T options1,T option2, T options3) {
                            // Only the first column is used, because the second and third option
                            // lists are passed as null.
                            PunchUserInfo userInfo = (PunchUserInfo) options1;
                            succeed_id = userInfo.getId();
                            tvID.setText(userInfo.getText());
                        }

                        @Override
                        public void timeCallback(String date) {

                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            });
        }).start());
    }

    @Override
    protected void onRightListener() {
        // Checks run in order, and the first failing one shows a toast and stops. Example: an
        // empty name is reported even when the phone is also empty.
        super.onRightListener();
        String _name = name.getText().toString().trim();
        String _phone = phone.getText().toString().trim();
        String _time = time.getText().toString().trim();
        String _salary = salary.getText().toString().trim();
        if (StringUtils.isEmpty(_name)) {
            ToastUtils.showShort("请输入员工姓名");
            return;
        }
        if (StringUtils.isEmpty(_phone)) {
            ToastUtils.showShort("请输入员工手机号");
            return;
        }
        // The phone must pass RegexUtils.isMobileExact; a non-empty number in the wrong format
        // stops here.
        if (!RegexUtils.isMobileExact(_phone)) {
            ToastUtils.showShort("请输入正确格式的手机号");
            return;
        }
        // depos can only be set through the department picker, not by typing.
        if (StringUtils.isEmpty(depos)) {
            ToastUtils.showShort("请选择员工部门/职位");
            return;
        }
        if (StringUtils.isEmpty(_time)) {
            ToastUtils.showShort("请选择员工入职时间");
            return;
        }
        if (StringUtils.isEmpty(_salary)) {
            ToastUtils.showShort("请输入员工底薪");
            return;
        }
        // The salary goes out as trimmed text with no numeric check. The screen closes only in the
        // success callback.
        HttpsUtil.getInstance(this).addStaff(_name, _phone, depos, _salary, _time,succeed_id,time2.getText().toString().trim(), new HttpsCallback() {
            @Override
            public void success(Object result) {
                finish();
            }
        });

    }

    /**
     * Builds the second and third picker levels from beanList1, adding to beanList2 and beanList3
     * in the same order as beanList1 so indexes match. A child without grandchildren gets a
     * one-element list holding null, so the third column has an entry and the selection handler
     * can spot it; a department without children gets a null child the same way.
     */
    final void initData() {
        // getChildren() is iterated directly, so every top-level department needs a non-null
        // children list.
        for (AllDepartmentBean bean : beanList1) {
            List<AllDepartmentBean.ChildrenBean> list2 = new ArrayList<>();
            List<List<AllDepartmentBean.ChildrenBean.ChildrenChildBean>> list3 = new ArrayList<>();
            for (AllDepartmentBean.ChildrenBean children : bean.getChildren()) {
                list2.add(children);
                List<AllDepartmentBean.ChildrenBean.ChildrenChildBean> list4 = new ArrayList<>();
                // Example: a child whose children list is null or empty gets [null], so its third
                // column shows one blank entry.
                if (children.getChildren() == null || children.getChildren().size() == 0) {
                    list4.add(null);
                } else {
                    for (AllDepartmentBean.ChildrenBean.ChildrenChildBean childChild : children.getChildren()) {
                        list4.add(childChild);
                    }
                }
                list3.add(list4);
            }
            if (list2.isEmpty()) {
                list2.add(null);
                list3.add(Collections.singletonList(null));
            }
            beanList2.add(list2);
            beanList3.add(list3);
        }
    }
}
