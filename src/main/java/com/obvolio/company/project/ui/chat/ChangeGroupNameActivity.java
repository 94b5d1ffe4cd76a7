/*
 * Screen for renaming a group chat, prefilled with the current name of the team passed in the
 * intent. The title bar's right action (onRightListener) validates the trimmed text and sends the
 * rename request through HttpsUtil. Only on success does it update the local LitePal row,
 * broadcast the new name on EventBus and close.
 */
package com.obvolio.company.project.ui.chat;

import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.db.DBV2ChatTeam;
import com.obvolio.company.project.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改群名
 */
public class ChangeGroupNameActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatEditText et_remark;
    private DBV2ChatTeam dbv2ChatTeam;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_remark;
    }

    @Override
    protected void initViews() {
        setTitleBackgroundColor(android.R.color.white);
        setTitleText2("修改群名");
        et_remark = findViewById(R.id.et_remark);
    }

    @Override
    protected void initDatas() {
        // The intent must carry a DBV2ChatTeam under "dbv2ChatTeam"; its team id and name are used
        // both here and in the request.
        dbv2ChatTeam = (DBV2ChatTeam) getIntent().getSerializableExtra("dbv2ChatTeam");
        et_remark.setText(dbv2ChatTeam.getTeamName());
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_delete).setOnClickListener(this);
    }

    @Override
    protected void onRightListener() {
        super.onRightListener();
        // Input is trimmed first, so a name of only spaces counts as empty and no request is sent.
        if (StringUtils.isEmpty(et_remark.getText().toString().trim())) {
            ToastUtils.showShort("请输入新的群名");
        } else {
            String name = et_remark.getText().toString().trim();
            HttpsUtil.getInstance(this).changeGroupName(dbv2ChatTeam.getTeamId(), name, new HttpsCallback() {
                @Override
                public void success(Object o) {
                    // The local record and the EventBus post happen only after the server accepts;
                    // on failure the screen stays open with the typed text.
                    dbv2ChatTeam.setTeamName(name);
                    // LitePal updates rows whose teamId matches, or saves a new row if none match.
                    dbv2ChatTeam.saveOrUpdate("teamId = ?",String.valueOf(dbv2ChatTeam.getTeamId()));
                    // The bare String is posted, so any subscriber taking a String receives the
                    // new name.
                    EventBus.getDefault().post(name);
                    ChangeGroupNameActivity.this.finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                et_remark.setText(null);
                break;
        }
    }
}
