/*
 * Collects a seal-use request made of a file name, a file count and a reason, and validates these
 * fields when the title bar's right-hand submit text is pressed. On a failed check it shows a
 * toast naming the first missing field. initDatas loads the approval types and builds an
 * ApprovalUserUtil with code 0.
 */
package com.obvolio.company.project.ui.work;

import android.widget.EditText;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.PunchUserInfo;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ApprovalUserUtil;

import java.util.List;

public class ApprovalSealActivity extends BaseActivity {

    private EditText etFileName, etFileNum, etSealReason;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_approval_seal;
    }

    @Override
    protected void initViews() {
        setTitleText2(R.string.work_approval_manage6);
        setRightText2(R.string.public_tijiao);
        setTitleBackgroundColor(android.R.color.white);
        etFileName = findViewById(R.id.etFileName);
        etFileNum = findViewById(R.id.etFileNum);
        etSealReason = findViewById(R.id.etSealReason);
    }

    @Override
    protected void initDatas() {
        getApprovalTypeList();
        new ApprovalUserUtil(this, 0, new ApprovalUserUtil.UserUtilCallback() {
            @Override
            public void userCallback(List<PunchUserInfo> userInfoList) {

            }

            @Override
            public void copyUserCallback(List<PunchUserInfo> userInfoList) {

            }
        });
    }

    @Override
    protected void initListener() {

    }

    /**
     * Runs the base handler first, then checks the trimmed texts in a fixed order. Checking stops
     * at the first failure, so each press shows at most one toast.
     */
    @Override
    protected void onRightListener() {
        super.onRightListener();
        String fileName = etFileName.getText().toString().trim();
        String fileNum = etFileNum.getText().toString().trim();
        String sealReason = etSealReason.getText().toString().trim();
        if (StringUtils.isEmpty(fileName)) {
            ToastUtils.showShort("请输入文件名称");
        } else if (StringUtils.isEmpty(fileNum) || fileNum.equals("0")) {
            ToastUtils.showShort("请输入文件数量");
        } else if (StringUtils.isEmpty(sealReason)) {
            ToastUtils.showShort("请输入用章事由");
        } else {
            ToastUtils.showShort("用章申请功能暂未开放");
        }
    }
}
