/*
 * Collects a project name and any number of attached files, then submits them as a new project.
 * Files are picked one at a time through the file picker. Each picked path is uploaded, and every
 * upload that reports back adds its title and URL to otherFileBeans, the list the adapter draws
 * from. The title bar's right button validates the name and sends it with that list, and the
 * screen closes once the request succeeds.
 */
package com.obvolio.company.project.ui.work;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.adapter.ProjectAddFileAdapter;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.OtherFileBean;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.UploadFileUtil_V2;
import com.obvolio.company.project.view.SpacesItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

public class ProjectAddActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_project_name;
    private RecyclerView recyclerView;
    private ProjectAddFileAdapter mAdapter;
    private UploadFileUtil_V2 uploadUtil;
    /**
     * Shared by the adapter and the submit call: uploads append to it and onRightListener sends it
     * as it stands, so only files whose uploads have already reported back are included.
     */
    private List<OtherFileBean> otherFileBeans = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_project_add;
    }

    @Override
    protected void initViews() {
        setTitleText2(null);
        setRightText2(R.string.work_project_add_release);
        setTitleBackgroundColor(android.R.color.white);
        et_project_name = findViewById(R.id.et_project_name);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new SpacesItemDecoration(SizeUtils.dp2px(10)));
    }

    @Override
    protected void initDatas() {
        // The adapter wraps otherFileBeans itself, so adding to that list and calling
        // notifyDataSetChanged is enough to show new files.
        uploadUtil = new UploadFileUtil_V2(this);
        mAdapter = new ProjectAddFileAdapter(otherFileBeans);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initListener() {
        findViewById(R.id.tv_add).setOnClickListener(this);
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        String project_name = et_project_name.getText().toString().trim();
        // A blank or whitespace-only name stops here with a toast, because trim has already
        // removed the surrounding spaces.
        if (StringUtils.isEmpty(project_name)){
            ToastUtils.showShort("请输入新项目名称");
            return;
        }

        // The 0 argument is passed to addProject as is; the screen closes only after the success
        // callback.
        HttpsUtil.getInstance(this).addProject(project_name, otherFileBeans, 0, new HttpsCallback() {
            @Override
            public void success(Object o) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_add:
                // REQUEST_CODE must match the check in onActivityResult.
                FilePickerManager.INSTANCE
                        .from(this)
                        .enableSingleChoice()
                        .setTheme(R.style.FilePickerThemeReply)
                        .forResult(FilePickerManager.REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful return from the picker launched in onClick; a cancelled picker
        // and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == FilePickerManager.REQUEST_CODE){
            List<String> list = FilePickerManager.INSTANCE.obtainData();
            if (CollectionUtils.isNotEmpty(list)){
                for (String path : list){
                    // Each upload gets its own callback, which adds one entry and refreshes the
                    // list.
                    uploadUtil.upload(new File(path), (url, title) -> {
                        OtherFileBean otherFileBean = new OtherFileBean();
                        otherFileBean.setTitle(title);
                        otherFileBean.setUrl(url);
                        otherFileBeans.add(otherFileBean);
                        mAdapter.notifyDataSetChanged();
                    });
                }

            }
        }
    }
}
