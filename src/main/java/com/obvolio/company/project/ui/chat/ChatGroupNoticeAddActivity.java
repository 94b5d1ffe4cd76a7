/*
 * Collects announcement text and sends it to the server for the team whose id comes in the "id"
 * extra. After a successful add it posts TAG_ADD_GROUP_NOTICE so the open notice list reloads,
 * then closes itself.
 */
package com.obvolio.company.project.ui.chat;

import android.widget.EditText;

import com.blankj.utilcode.util.BusUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.ui.base.BaseActivity;

public class ChatGroupNoticeAddActivity extends BaseActivity {

    private EditText etContent;
    /**
     * Team id, read in initDatas; it stays 0 until then.
     */
    private int id = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat_group_notice_add;
    }

    @Override
    protected void initViews() {
        setTitleBackgroundColor(android.R.color.white);
        setTitleText2("群公告");
        setRightText2(R.string.work_project_add_release);
        etContent = findViewById(R.id.etContent);
    }

    @Override
    protected void initDatas() {
        id = getIntent().getExtras().getInt("id");
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // Trimmed first, so input of only spaces counts as empty and no request is sent.
        String content = etContent.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtils.showShort("请输入公告内容");
            return;
        }
        HttpsUtil.getInstance(this).addGroupNotice(id, content, object -> {
            BusUtils.post("TAG_ADD_GROUP_NOTICE");
            finish();
        });
    }
}
