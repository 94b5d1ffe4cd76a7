/*
 * Collects one reward or penalty entry for a staff member and submits it. Pickers fill the shared
 * fields user_id, type and project_id and the month text. onRightListener checks these in a fixed
 * order, sends them through HttpsUtil.addNewReword and closes the screen in the success callback.
 * The staff picker fetches a three-level tree, and initData turns it into the parallel beanList2
 * and beanList3 lists the picker needs. The chosen third-level value becomes user_id. Type options
 * come from the fixed types table, which initDatas turns into TypeBean items.
 */
package com.obvolio.company.project.ui.work;

import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.contrarywind.interfaces.IPickerViewData;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.ProjectListBean;
import com.obvolio.company.project.bean.ThreeLevelListBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.util.PickerViewUtil;
import com.obvolio.company.project.view.DrawableTextView;

import java.util.ArrayList;
import java.util.List;

public class NewRewardsPunishmentActivity extends BaseActivity {

    /**
     * Picker items built from types in initDatas, one per row and in the same order, so the picker
     * index matches the row index.
     */
    private List<TypeBean> typeBeans = new ArrayList<>();
    /**
     * Each row is {code, label}. Code "0" is a placeholder row that clears the selection. Codes 1
     * to 5 are parsed into the int type that is sent on submit.
     */
    private String[][] types = {
            {"0", "请选择"},
            {"1", "奖金"},
            {"2", "提成"},
            {"3", "罚款"},
            {"4", "积分奖励"},
            {"5", "积分处罚"},
    };

    private DrawableTextView tvChooseStaff;
    DrawableTextView tvType,tvProject,tvMonth;

    private EditText etMoney, etDesc;


    /**
     * Top level of the staff tree, replaced each time the staff picker is opened.
     */
    private List<ThreeLevelListBean> beanList1 = new ArrayList<>();
    /**
     * beanList2.get(i) holds the second-level entries under beanList1.get(i). The picker indexes
     * all three lists in parallel, so their sizes must line up.
     */
    private List<List<ThreeLevelListBean.ChildrenBeanX>> beanList2 = new ArrayList<>();
    /**
     * beanList3.get(i).get(j) is the third-level list under beanList2.get(i).get(j), and its items
     * carry the staff value that becomes user_id.
     */
    private List<List<List<ThreeLevelListBean.ChildrenBeanX.ChildrenBean>>> beanList3 = new ArrayList<>();
    /**
     * 0 means no staff chosen, and submission is blocked while it stays 0. Picking a filler entry
     * also resets it to 0.
     */
    private int user_id = 0;
    /**
     * 0 means no reward or penalty type chosen. Otherwise it holds a code from 1 to 5 taken from
     * types.
     */
    int type = 0;
    /**
     * 0 means no project. Unlike staff and type, it is not required, and 0 is sent as it is.
     */
    int project_id=0;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_new_rewards_punishment;
    }

    @Override
    protected void initViews() {
        setTitleBackgroundColor(android.R.color.white);
        setTitleText2("新增奖惩");
        setRightText2("提交");
        tvChooseStaff = findViewById(R.id.tvChooseStaff);
        tvType = findViewById(R.id.tvType);
        tvProject = findViewById(R.id.tvProject);
        etMoney = findViewById(R.id.etMoney);
        tvMonth = findViewById(R.id.tvMonth);
        etDesc = findViewById(R.id.etDesc);
    }

    @Override
    protected void initDatas() {
        for (int i = 0; i < types.length; i++) {
            TypeBean bean = new TypeBean(types[i][0], types[i][1]);
            typeBeans.add(bean);
        }
    }

    @Override
    protected void initListener() {
//        更换人员
        tvChooseStaff.setOnClickListener(v -> {
            hideKeyboard();
            getThreeLevelList();
        });

        tvType.setOnClickListener(v -> {
            hideKeyboard();
            // Single-level picker over typeBeans, so only bean1 is used and the other two levels
            // are passed as null.
            PickerViewUtil.mInstance().showOptionsPicker(this, typeBeans, null, null, new PickerViewUtil.PickerCallback() {
                @Override
                public <T> void optionsCallback(T bean1, T bean2, T bean3) {
                    TypeBean bean = (TypeBean) bean1;
                    // Choosing the placeholder row clears both the shown text and type, which
                    // makes the submit check fail again.
                    if (bean.getType().equals("0")) {
                        tvType.setText(null);
                        type = 0;
                        return;
                    }
                    // The code string is parsed into the int sent to the server, for example "3"
                    // becomes 3.
                    type = Integer.parseInt(bean.getType());
                    tvType.setText(bean.getName());
                }

                @Override
                public void timeCallback(String time) {

                }
            });
        });
        tvProject.setOnClickListener(v -> {
            hideKeyboard();
            getProjectList();
        });
        tvMonth.setOnClickListener(v -> {
            hideKeyboard();
            // The picked time string arrives already formatted as year-month and is shown as it
            // is. That shown text is what onRightListener later sends as the month.
            PickerViewUtil.mInstance().showTimePicker(this, "yyyy-MM", new PickerViewUtil.PickerCallback() {
                @Override
                public <T> void optionsCallback(T bean1, T bean2, T bean3) {

                }

                @Override
                public void timeCallback(String time) {
                    tvMonth.setText(time);
                }
            });
        });

    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // Checks run in order: staff, type, amount, month, reason. The first one that fails shows
        // a toast and returns, so no request is made.
        if (user_id == 0) {
            ToastUtils.showShort("请选择员工");
            return;
        }
        if (type == 0) {
            ToastUtils.showShort("请选择奖惩类型");
            return;
        }
        // Unlike the reason text, the amount is not trimmed before the checks.
        String money = etMoney.getText().toString();
        if (StringUtils.isEmpty(money)) {
            ToastUtils.showShort("请输入奖惩数额");
            return;
        }
        // The amount must be a positive number, so "0", "0.00" and a lone "." are rejected.
        if (!money.matches(".*\\d.*") || Float.parseFloat(money) <= 0) {
            ToastUtils.showShort("请输入正确的奖惩数额");
            return;
        }
        String month = tvMonth.getText().toString();
        if (StringUtils.isEmpty(month)) {
            ToastUtils.showShort("请选择奖惩月份");
            return;
        }
        // Trimmed, so a reason made only of spaces counts as empty.
        String desc = etDesc.getText().toString().trim();
        if (StringUtils.isEmpty(desc)) {
            ToastUtils.showShort("请输入奖惩原因");
            return;
        }

        // The amount is parsed to float a second time for the request. The callback shows a toast
        // and finishes the activity.
        HttpsUtil.getInstance(this).addNewReword(user_id, type,project_id,Float.parseFloat(money), month, desc, data -> {
            ToastUtils.showShort("提交成功");
            finish();
        });
    }
    private void getProjectList(){
        HttpsUtil.getInstance(this).getProjectList(data -> {
            // The response is serialized back to JSON and parsed as a list of ProjectListBean.
            List<ProjectListBean> projectListBeans = ParseUtils.parseJsonArray(GsonUtils.toJson(data), ProjectListBean.class);
            // A placeholder project with id 0 is inserted at index 0, so the user can go back to
            // having no project.
            ProjectListBean projectListBean=new ProjectListBean();
            projectListBean.setId(0);
            projectListBean.setName("请选择");
            projectListBeans.add(0,projectListBean);
            PickerViewUtil.mInstance().showOptionsPicker(this, projectListBeans, null, null, new PickerViewUtil.PickerCallback() {
                @Override
                public <T> void optionsCallback(T bean1, T bean2, T bean3) {
                    ProjectListBean projectListBean1=(ProjectListBean) bean1;
                    // project_id is set before the check, so choosing the placeholder leaves it at
                    // 0 and only the shown text is cleared.
                    project_id =projectListBean1.getId();
                    if (projectListBean1.getId()==0){
                        tvProject.setText(null);
                    }else {
                        tvProject.setText(projectListBean1.getName());
                    }

                }

                @Override
                public void timeCallback(String time) {

                }
            });

        });
    }

    private void getThreeLevelList() {
        HttpsUtil.getInstance(this).getThreeLevelList(data -> {
            // beanList1 is replaced and the other two lists are cleared before rebuilding. Without
            // this, opening the picker again would append rows that no longer match beanList1's
            // indices.
            beanList1 = ParseUtils.parseJsonArray(GsonUtils.toJson(data), ThreeLevelListBean.class);
            beanList2.clear();
            beanList3.clear();
            initData();
            // The callback gets the selected index at each of the three levels, and these index
            // beanList3 directly.
            OptionsPickerView pickerView = new OptionsPickerBuilder(context, (options1, option2, option3, v) -> {
                // Value -1 marks a filler entry made by initData. Picking one resets user_id to 0
                // and clears the shown staff name.
                if (beanList3.get(options1).get(option2).get(option3).getValue() == -1) {
                    ToastUtils.showShort("请重新选择");
                    user_id = 0;
                    tvChooseStaff.setText(null);
                    return;
                }
                //返回的分别是三个级别的选中位置
                user_id = beanList3.get(options1).get(option2).get(option3).getValue();
                tvChooseStaff.setText(beanList3.get(options1).get(option2).get(option3).getLabel());
            }).setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B)).setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B)).build();
            // The three lists must be passed in level order and with matching sizes for the linked
            // picker to scroll correctly.
            pickerView.setPicker(beanList1, beanList2, beanList3);//添加数据源
            pickerView.show(true); //显示三级选择器
        });
    }

    /**
     * Builds the second and third levels so that every first-level item has at least one
     * second-level entry and each of those has at least one third-level entry. Empty branches get
     * a "暂无人员" filler with id/value -1, which keeps the picker's index lookups in range.
     */
    private void initData() {
        Runnable runnable = () -> {
            //添加一级数据源
            for (ThreeLevelListBean bean1 : beanList1) {
                List<ThreeLevelListBean.ChildrenBeanX> beans = new ArrayList<>();//二级实体数据
                List<List<ThreeLevelListBean.ChildrenBeanX.ChildrenBean>> children = new ArrayList<>();//三级列表数据
                // CollectionUtils.isEmpty is true for both null and empty lists, so a missing
                // children field also gets a filler.
                if (CollectionUtils.isEmpty(bean1.getChildren())) {
                    //二级为空
                    ThreeLevelListBean.ChildrenBeanX bean2 = new ThreeLevelListBean.ChildrenBeanX();
                    // For example, a top-level item with no children ends up with beanList2.get(i)
                    // holding one entry with id -1, and beanList3.get(i) holding [[filler with
                    // value -1]].
                    bean2.setId(-1);
                    bean2.setName("暂无人员");
                    List<ThreeLevelListBean.ChildrenBeanX.ChildrenBean> childs = new ArrayList<>();//三级列表数据

                    ThreeLevelListBean.ChildrenBeanX.ChildrenBean bean3 = new ThreeLevelListBean.ChildrenBeanX.ChildrenBean();
                    bean3.setLabel("暂无人员");
                    bean3.setValue(-1);
                    childs.add(bean3);
                    bean2.setChildren(childs);
                    beans.add(bean2);
                    // The same childs list is attached to the filler bean2 and added to the
                    // third-level list, so both refer to one filler item.
                    children.add(childs);

                } else {
                    //二级不为空
                    for (ThreeLevelListBean.ChildrenBeanX bean2 : bean1.getChildren()) {
                        // The server's bean2 object is reused as it is. The picker reads the third
                        // level from the separate childs list built below.
                        beans.add(bean2);
                        List<ThreeLevelListBean.ChildrenBeanX.ChildrenBean> childs = new ArrayList<>();//三级列表数据
                        if (CollectionUtils.isEmpty(bean2.getChildren())) {
                            ThreeLevelListBean.ChildrenBeanX.ChildrenBean bean3 = new ThreeLevelListBean.ChildrenBeanX.ChildrenBean();
                            bean3.setLabel("暂无人员");
                            bean3.setValue(-1);
                            childs.add(bean3);
                        } else {
                            for (ThreeLevelListBean.ChildrenBeanX.ChildrenBean bean3 : bean2.getChildren()) {
                                childs.add(bean3);
                            }
                        }

                        children.add(childs);
                    }
                }

                // Exactly one entry is added to each of beanList2 and beanList3 per beanList1
                // item, which keeps index i aligned across all three lists.
                beanList2.add(beans);
                beanList3.add(children);
            }
        };

        // run() executes the loop right away on the calling thread, so all three lists are
        // complete before the picker is built.
        runnable.run();
    }

    /**
     * Picker item pairing a type code with its display label. The code stays a string here and is
     * parsed only when chosen.
     */
    class TypeBean implements IPickerViewData {
        private String type;
        private String name;

        public TypeBean() {
        }

        public TypeBean(String type, String name) {
            this.type = type;
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * The picker shows the label, while the code is kept for the callback.
         */
        @Override
        public String getPickerViewText() {
            return name;
        }
    }
}
