/*
 * Screen for submitting a project's completion: it shows the project name passed in the intent,
 * lets the user pick a completion time and approvers, and sends them to the server. The approver
 * and copy-recipient id lists are filled by ApprovalUserUtil callbacks and the date by the picker
 * callback. All three are read when the title-bar right button is pressed. On a successful request
 * the screen closes.
 */
package com.obvolio.company.project.ui.work;

import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsCallback;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.PunchUserInfo;
import com.obvolio.company.project.ui.base.BaseActivity;
import com.obvolio.company.project.util.ApprovalUserUtil;
import com.obvolio.company.project.util.PickerViewUtil;
import com.obvolio.company.project.view.DrawableTextView;

import java.util.ArrayList;
import java.util.List;

public class ProjectFinishActivity extends BaseActivity {

  DrawableTextView tvDate;

  private List<Integer> userIds = new ArrayList<>();
  private List<Integer> copyUserIds = new ArrayList<>();

  private int project_id = 0;
  private String project_name;

  @Override
  protected void initViews() {
    setTitleText2(null);
    setRightText2(R.string.public_tijiao);
    setTitleBackgroundColor(android.R.color.white);

    tvDate = findViewById(R.id.tvDate);
  }

  @Override
  protected void initDatas() {
    // Reads project_id and project_name from the intent extras, so the extras bundle must be
    // present or this line throws.
    project_id = getIntent().getExtras().getInt("project_id");
    project_name = getIntent().getExtras().getString("project_name");

    TextView tv_project_name = findViewById(R.id.tv_project_name);
    tv_project_name.setText(project_name);

    new ApprovalUserUtil(this, 1, new ApprovalUserUtil.UserUtilCallback() {
      @Override
      public void userCallback(List<PunchUserInfo> list) {
        // Each callback replaces the whole list with the ids of the current selection, so repeated
        // selections don't pile up duplicates.
        userIds.clear();
        for (PunchUserInfo info : list) {
          userIds.add(info.getId());
        }
      }

      @Override
      public void copyUserCallback(List<PunchUserInfo> list) {
        copyUserIds.clear();
        for (PunchUserInfo info : list) {
          copyUserIds.add(info.getId());
        }
      }
    });

  }

  @Override
  protected void initListener() {
    tvDate.setOnClickListener(v ->
        PickerViewUtil.mInstance().showTimePicker(ProjectFinishActivity.this, new PickerViewUtil.PickerCallback() {
          @Override
          public <T> void optionsCallback(T option1, T option2, T option3) {

          }

          @Override
          public void timeCallback(String result) {
            // The formatted result is shown in tvDate, which also serves as the stored value read
            // on submit.
            tvDate.setText(result);
          }
        })
    );
  }

  @Override
  protected void onRightListener() {
    super.onRightListener();
    // Submission needs a non-blank date and at least one approver, while copy recipients may be
    // empty. The trimmed date text is what gets sent.
    if (StringUtils.isEmpty(tvDate.getText().toString().trim())) {
      ToastUtils.showShort("请选择项目完工时间");
      return;
    }
    if (userIds.size() == 0) {
      ToastUtils.showShort("请选择审批人");
      return;
    }

    HttpsUtil.getInstance(ProjectFinishActivity.this).projectComplete(project_id,
        tvDate.getText().toString().trim(),userIds,copyUserIds, new HttpsCallback() {
      @Override
      public void success(Object data) {
        ProjectFinishActivity.this.finish();
      }
    });

  }

  @Override
  protected int getContentViewId() {
    return R.layout.activity_project_finish;
  }
}
