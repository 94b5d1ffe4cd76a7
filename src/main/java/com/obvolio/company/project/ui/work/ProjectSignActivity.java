/*
 * Collects a project's signing details (name, amount, deposit, sign and finish dates, a contract
 * file, other files, approvers and copy recipients) and submits them with HttpsUtil.signProject,
 * closing the screen on success. Two asynchronous flows share the field type. A file tap sets it
 * to CONTRACT or OTHER before the picker opens, and onActivityResult copies it so the upload
 * callback fills the matching slot. A tap in a user grid sets it to 3 or 4, and the option
 * picker's confirm handler reads it to choose between the approver list and the copy list. Every
 * change to a list is followed by notifyDataSetChanged on the adapter that holds the same list
 * instance.
 */
package com.obvolio.company.project.ui.work;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.luck.picture.lib.decoration.GridSpacingItemDecoration;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ProjectAddFileAdapter;
import com.obvolio.company.project.adapter.UsersAddAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.OtherFileBean;
import com.obvolio.company.project.bean.PunchUserInfo;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ParseUtils;
import com.obvolio.company.project.util.UploadFileUtil_V2;
import com.obvolio.company.project.view.WrapContentGridLayoutManager;
import com.obvolio.company.project.view.WrapContentLinearLayoutManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 项目签约
 */
public class ProjectSignActivity extends BaseActivity implements UsersAddAdapter.ItemClickListener{
    /**
     * Both file pickers use REQUEST_CODE. This value in type is what tells the upload result
     * which slot to fill.
     */
    private final static int CONTRACT = 1;//合同文件
    private final static int OTHER = 2;//其他文件

    /**
     * Created in initDatas and reused for every upload; it reports each finished file as a url and
     * a title.
     */
    private UploadFileUtil_V2 uploadUtil;
    /**
     * Read from the launching intent's extras and sent unchanged with the submission.
     */
    private int project_id = 0;
    private String project_name;
    /**
     * Holds CONTRACT or OTHER after a file tap, or the adapter type 3 or 4 after a tap in a user
     * grid; whichever tap came last wins.
     */
    private int type = 0;

    private EditText et_project_name;
    private EditText et_project_cash;
    private EditText et_project_dcash;
    TextView tv_sign_time;
    TextView tv_end_time;
    private TextView tv_contract_name;
    private ImageView iv_delete_contract;
    private TextView tv_other_file;
    private RecyclerView recyclerViewOther;
    /**
     * Null until a contract upload finishes, and set back to null by the delete icon; it is passed
     * as-is to signProject, so a null value sends no contract.
     */
    private OtherFileBean contractUrl;

    /**
     * The same list instance is handed to mAdapter; this class only ever appends to it, after each
     * finished upload of an other file.
     */
    private List<OtherFileBean> otherFileBeans = new ArrayList<>();
    private ProjectAddFileAdapter mAdapter;

    private RecyclerView recyclerView_users;
    private TextView tv_users;
    private UsersAddAdapter addAdapter;
    /**
     * Approvers to submit. getList keeps their ids unique, and at least one is required before the
     * form is sent.
     */
    private List<PunchUserInfo> addUsers = new ArrayList<>();
    private RecyclerView recyclerView_copy_users;
    private UsersAddAdapter copyAdapter;
    /**
     * Copy recipients to submit; ids are kept unique by getList, and the list may be empty.
     */
    private List<PunchUserInfo> copyUsers = new ArrayList<>();

    @Override
    protected void initViews() {
        setTitleText2(R.string.work_approval_sign);
        setRightText2(R.string.public_tijiao);
        setTitleBackgroundColor(android.R.color.white);

        et_project_name = findViewById(R.id.et_project_name);
        et_project_cash = findViewById(R.id.et_project_cash);
        et_project_dcash = findViewById(R.id.et_project_dcash);
        tv_sign_time = findViewById(R.id.tv_sign_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_contract_name = findViewById(R.id.tv_contract_name);
        iv_delete_contract = findViewById(R.id.iv_delete_contract);
        tv_other_file = findViewById(R.id.tv_other_file);
        recyclerViewOther = findViewById(R.id.recyclerViewOther);

        recyclerView_users = findViewById(R.id.recyclerView_users);
        tv_users = findViewById(R.id.tv_users);
        recyclerView_copy_users = findViewById(R.id.recyclerView_copy_users);

        recyclerViewOther.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // Both user grids use five columns with 12dp spacing, including the outer edges.
        recyclerView_users.setLayoutManager(new WrapContentGridLayoutManager(this, 5));
        recyclerView_users.addItemDecoration(new GridSpacingItemDecoration(5, SizeUtils.dp2px(12), true));
        recyclerView_copy_users.setLayoutManager(new WrapContentGridLayoutManager(this, 5));
        recyclerView_copy_users.addItemDecoration(new GridSpacingItemDecoration(5, SizeUtils.dp2px(12), true));
        // The approver heading stays hidden; only the grids are shown.
        tv_users.setVisibility(View.GONE);
    }

    @Override
    protected void initDatas() {
        // The intent must carry the extras project_id and project_name. The name is dereferenced
        // two lines below, so a missing name fails here.
        project_id = getIntent().getExtras().getInt("project_id");
        project_name = getIntent().getExtras().getString("project_name");
        et_project_name.setText(project_name);
        // Puts the cursor after the prefilled name, so typing appends to it.
        et_project_name.setSelection(project_name.length());
        uploadUtil = new UploadFileUtil_V2(this);

        mAdapter = new ProjectAddFileAdapter(otherFileBeans);
        recyclerViewOther.setAdapter(mAdapter);

        // The 3 marks this as the approver grid; the adapter passes it back in chooseUser and
        // deleteUser.
        addAdapter = new UsersAddAdapter(this, addUsers, 3);
        addAdapter.setItemClickListener(this);
        recyclerView_users.setAdapter(addAdapter);

        // The 4 marks this as the copy grid, the counterpart of the 3 above.
        copyAdapter = new UsersAddAdapter(this, copyUsers, 4);
        copyAdapter.setItemClickListener(this);
        recyclerView_copy_users.setAdapter(copyAdapter);

    }

    @Override
    protected void initListener() {
        // Writes the picked date as yyyy-MM-dd. onRightListener parses both date labels with that
        // same pattern, so the two must stay in step.
        tv_sign_time.setOnClickListener(v->{
            new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    tv_sign_time.setText(TimeUtils.date2String(date, "yyyy-MM-dd"));
                }
            }).build().show(true);
        });

        tv_end_time.setOnClickListener(v->{
            new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {//选中事件回调
                    tv_end_time.setText(TimeUtils.date2String(date, "yyyy-MM-dd"));
                }
            }).build().show(true);
        });

        tv_contract_name.setOnClickListener(v->{
            // Must be set before the picker opens, because onActivityResult reads it to decide
            // where the upload lands.
            this.type = CONTRACT;
            FilePickerManager.INSTANCE
                    .from(this)
                    .enableSingleChoice()
                    .setTheme(R.style.FilePickerThemeReply)
                    .forResult(FilePickerManager.REQUEST_CODE);
        });

        // Undoes a chosen contract: clears the label, hides this icon and nulls contractUrl, so
        // the next submission carries no contract.
        iv_delete_contract.setOnClickListener(v->{
            tv_contract_name.setText(null);
            // Flags 0 drops the underline that was applied after the upload.
            tv_contract_name.getPaint().setFlags(0);
            v.setVisibility(View.GONE);
            contractUrl = null;
        });

        tv_other_file.setOnClickListener(v -> {
            // Each file picked here is appended to otherFileBeans once its upload finishes.
            this.type = OTHER;
            FilePickerManager.INSTANCE
                    .from(this)
                    .enableSingleChoice()
                    .setTheme(R.style.FilePickerThemeReply)
                    .forResult(FilePickerManager.REQUEST_CODE);
        });
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // Amounts are trimmed and sent as strings; the only check is that they are not empty.
        String project_cash = et_project_cash.getText().toString().trim();
        String project_dcash = et_project_dcash.getText().toString().trim();

        String signTime = tv_sign_time.getText().toString().trim();
        String endTime = tv_end_time.getText().toString().trim();
        // The checks run in order, and the first failure shows a toast and returns. The name is
        // read from the field, so an edited name replaces the one passed in.
        if(StringUtils.isEmpty(et_project_name.getText().toString().trim())){
            ToastUtils.showShort("请输入项目名称");
            return;
        }
        if(StringUtils.isEmpty(project_cash)){
            ToastUtils.showShort("请输入项目金额");
            return;
        }
        if(StringUtils.isEmpty(project_dcash)){
            ToastUtils.showShort("请输入项目定金");
            return;
        }
        if(StringUtils.isEmpty(signTime)){
            ToastUtils.showShort("请选择签约时间");
            return;
        }
        // Sign date minus today in whole days. The same day gives 0 and passes; the day before
        // gives -1 and is rejected.
        long daysToSign = TimeUtils.getTimeSpanByNow(signTime, new SimpleDateFormat("yyyy-MM-dd"), TimeConstants.DAY);
        if(daysToSign < 0){
            ToastUtils.showShort("签约时间选择有误");
            return;
        }
        if(StringUtils.isEmpty(endTime)){
            ToastUtils.showShort("请选择项目完成时间");
            return;
        }else {
            // Finish date minus sign date in days, and it must be at least 1. Equal dates give 0
            // and are rejected; the following day gives 1 and passes.
            long projectDays = TimeUtils.getTimeSpan(endTime, signTime, new SimpleDateFormat("yyyy-MM-dd"), TimeConstants.DAY);
            if(projectDays < 1){
                ToastUtils.showShort("项目完成时间选择有误");
                return;
            }
        }

        // Approvers are required, while copy recipients may be empty.
        if(addUsers.size() == 0){
            ToastUtils.showShort("请选择项目审批人");
            return;
        }

        // Only the user ids are sent, in the order they were added.
        List<Integer> approvalUsers = new ArrayList<>();
        for(PunchUserInfo u : addUsers){
            approvalUsers.add(u.getId());
        }
        List<Integer> copyUser = new ArrayList<>();
        for(PunchUserInfo u : copyUsers){
            copyUser.add(u.getId());
        }


        // On success the activity finishes and the form data goes with it.
        HttpsUtil.getInstance(this)
                .signProject(project_id, et_project_name.getText().toString().trim(),
                        project_cash, project_dcash, signTime, endTime, contractUrl, otherFileBeans,
                        approvalUsers, copyUser, new HttpsCallback(){
                    @Override
                    public void success(Object data) {
                        finish();
                    }
                });
    }

    @Override
    public void chooseUser(View view, int position,int type) {
        // Records the grid type before getList runs, because the picker's confirm handler reads
        // type to pick the target list.
        this.type = type;
        if(type == 3){
            // Only the last cell opens the picker; with getItemCount() of 3, only position 2 does.
            // Taps on other cells change type but nothing else.
            if (position == addAdapter.getItemCount()-1) {
                getList(false);
            }
        }else if(type == 4){
            if (position == copyAdapter.getItemCount()-1) {
                getList(true);
            }
        }

    }

    @Override
    public void deleteUser(View view, int position, int type) {
        // Removes the entry by adapter position from the list of the grid that was tapped, then
        // redraws that whole grid.
        this.type = type;
        if(type == 3){
            addUsers.remove(position);
            addAdapter.notifyDataSetChanged();
        }else if(type == 4){
            copyUsers.remove(position);
            copyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the file picker's request code are handled; cancelled picks
        // are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == FilePickerManager.REQUEST_CODE) {
                List<String> docSelectList = FilePickerManager.INSTANCE.obtainData();
                // A snapshot of type taken now, because the upload finishes later and type may be
                // changed by other taps in the meantime.
                int fileType = type;
                if(CollectionUtils.isNotEmpty(docSelectList)){
                    // Single choice is enabled, so normally one path arrives; each path in the
                    // list is uploaded on its own.
                    for (String docPath : docSelectList) {
                        File document = new File(docPath);
                        //上传文件
                        uploadUtil.upload(document, (url, title) -> {
                            // The slot is the one the file was picked for, so a tap on the
                            // approver or copy grid during the upload does not drop the file.
                            if(fileType == CONTRACT){
                                // A new contract replaces any earlier one rather than adding to
                                // it.
                                contractUrl = new OtherFileBean();
                                contractUrl.setTitle(title);
                                contractUrl.setUrl(url);
                                iv_delete_contract.setVisibility(View.VISIBLE);
                                tv_contract_name.setText(title);
                                // The underline and the visible delete icon show that a contract
                                // is attached; the delete handler reverses both.
                                tv_contract_name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                                tv_contract_name.getPaint().setAntiAlias(true);
                            }else if(fileType == OTHER){
                                OtherFileBean o = new OtherFileBean();
                                o.setTitle(title);
                                o.setUrl(url);
                                otherFileBeans.add(o);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }else {
                    // An OK result with no paths only shows a toast.
                    ToastUtils.showShort("文件获取失败");
                }
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_sign;
    }

    /**
     * Fetches the user list and opens a single-column option picker. The approver grid is offered
     * auth_data and the copy grid all_data; the confirm handler indexes the same list the picker
     * shows.
     */
    private void getList(boolean isCopy){
        hideKeyboard();
        HttpsUtil.getInstance(this).getUserList(1, data -> {
            // 创建条件选择器
            try {
                // The response is turned into JSON through Gson and read with org.json. A missing
                // key throws JSONException, which is printed, and then no picker appears.
                JSONObject jsonObject = new JSONObject(GsonUtils.toJson(data));
                String all_data = jsonObject.getString("all_data");
                String auth_data = jsonObject.getString("auth_data");
                List<PunchUserInfo> allData = ParseUtils.parseJsonArray(all_data, PunchUserInfo.class);
                List<PunchUserInfo> authData = ParseUtils.parseJsonArray(auth_data, PunchUserInfo.class);

                OptionsPickerView pvOptions = new OptionsPickerBuilder(context,
                        (options1, options2, options3, v) -> {
                    PunchUserInfo p = new PunchUserInfo();
                    if(!isCopy){
                        if(addUsers.size() > 0){
                            for(PunchUserInfo us : addUsers){
                                // Tapping someone already in the list returns without adding
                                // anyone. For example, if id 7 is already an approver, choosing 7
                                // again changes nothing.
                                if(us.getId() == authData.get(options1).getId()){
                                    return;
                                }
                            }
                        }
                        // options1 is an index into authData, the same list given to setPicker
                        // below for approvers.
                        p.setId(authData.get(options1).getId());
                        p.setText(authData.get(options1).getText());
                    }else {
                        if(copyUsers.size() > 0){
                            for(PunchUserInfo us : copyUsers){
                                if(us.getId() == allData.get(options1).getId()){
                                    return;
                                }
                            }
                        }
                        // Copy recipients are picked from allData, so the index refers to that
                        // list here.
                        p.setId(allData.get(options1).getId());
                        p.setText(allData.get(options1).getText());
                    }

                    // Which list receives the user follows type, not isCopy. chooseUser sets both to
                    // match before calling getList.
                    if(type == 3){
                        addUsers.add(p);
                        addAdapter.notifyDataSetChanged();
                    }else if(type == 4){
                        copyUsers.add(p);
                        copyAdapter.notifyDataSetChanged();
                    }
                })
                        .setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                        .setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                        .build();

                // The shown list must match the list indexed in the confirm handler, or a pick
                // would resolve to the wrong user.
                if(!isCopy){
                    pvOptions.setPicker(authData);
                }else {
                    pvOptions.setPicker(allData);
                }
                pvOptions.show(true);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        });
    }
}
