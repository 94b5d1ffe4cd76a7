/*
 * Draws the work bench as icon-and-title tiles and turns a tap on a tile into opening the screen
 * that its path string names. convert fills the tile and installs a click listener. The listener
 * switches on the path and hands the matching Activity class to a private helper, which launches
 * it through ActivityUtils. A new entry therefore needs only a new case that maps its path to an
 * Activity.
 */
package com.obvolio.company.project.adapter;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.WorkBenchBean;
import com.obvolio.company.project.ui.work.ApprovalAskLeaveActivity;
import com.obvolio.company.project.ui.work.ApprovalRecruitActivity;
import com.obvolio.company.project.ui.work.ApprovalReimbursementActivity;
import com.obvolio.company.project.ui.work.ApprovalSealActivity;
import com.obvolio.company.project.ui.work.ApprovalWorkActivity;
import com.obvolio.company.project.ui.work.AttendanceRecordActivity;
import com.obvolio.company.project.ui.work.AuditWorkActivity;
import com.obvolio.company.project.ui.work.BusinessDataActivity;
import com.obvolio.company.project.ui.work.ClockInActivity;
import com.obvolio.company.project.ui.work.CompanyNoticeActivity;
import com.obvolio.company.project.ui.work.MoneyFlowingWaterActivity;
import com.obvolio.company.project.ui.work.MyApplyActivity;
import com.obvolio.company.project.ui.work.MyApprovalActivity;
import com.obvolio.company.project.ui.work.NewRewardsPunishmentActivity;
import com.obvolio.company.project.ui.work.PayrollActivity;
import com.obvolio.company.project.ui.work.ProjectActivity;
import com.obvolio.company.project.ui.work.RewardPunishmentActivity;
import com.obvolio.company.project.ui.work.SalaryListActivity;
import com.obvolio.company.project.ui.work.StaffManageActivity;
import com.obvolio.company.project.ui.work.WorkLogActivity;
import com.obvolio.company.project.util.GlideUtil;

import java.util.List;

/**
 * work bench adapter
 */
public class WorkAdapter extends BaseQuickAdapter<WorkBenchBean.ListBean, BaseViewHolder> {


    /**
     * The given list becomes the adapter's data, and each element is one tile.
     */
    public WorkAdapter(List<WorkBenchBean.ListBean> users) {
        super(R.layout.item_work, users);
    }


    @Override
    protected void convert(BaseViewHolder helper, WorkBenchBean.ListBean item) {

        // The icon is loaded by address through GlideUtil with the adapter's context.
        GlideUtil.createGlide().show(getContext(), item.getIcon(), helper.getView(R.id.iv_image));
        helper.setText(R.id.tv_name,item.getTitle());

        // The path is read when the tap happens, from the bean bound to this row.
        helper.itemView.setOnClickListener(v -> {

            // Paths are matched exactly and case-sensitively. A path with no case does nothing on
            // tap, and a null path throws NullPointerException from the string switch.
            switch (item.getPath()) {
                case "WorkClock": startActivity(ClockInActivity.class); break;
                case "WorkLog": startActivity(WorkLogActivity.class); break;
                case "Wage":  startActivity(SalaryListActivity.class); break;
                case "Rewards": startActivity(RewardPunishmentActivity.class); break;
                case "Notice": startActivity(CompanyNoticeActivity.class); break;
                case "Project": startActivity(ProjectActivity.class); break;
                case "Approval":  startActivity(MyApprovalActivity.class); break;
                case "Apply": startActivity(MyApplyActivity.class); break;
                // Leave, Overtime, Cost, Seal and Recruit each open their own approval screen.
                case "Leave":   startActivity(ApprovalAskLeaveActivity.class); break; //请假
                case "Overtime":  startActivity(ApprovalWorkActivity.class);    break;//加班
                case "Cost": startActivity(ApprovalReimbursementActivity.class);   break; //报销
                case "Seal":  startActivity(ApprovalSealActivity.class);   break; //用章
                case "Recruit": startActivity(ApprovalRecruitActivity.class);   break; //招聘
                // WorkRewards and AddReward open AuditWorkActivity and
                // NewRewardsPunishmentActivity, which are separate from the screen that Rewards
                // opens.
                case "WorkRewards": startActivity(AuditWorkActivity.class);   break; //员工奖惩
                case "Staff": startActivity(StaffManageActivity.class);   break; //员工管理
                case "Data": startActivity(BusinessDataActivity.class);   break; //业务统计
                case "CheckWork": startActivity(AttendanceRecordActivity.class);   break; //考勤记录
                case "FundFlow": startActivity(MoneyFlowingWaterActivity.class); break;
                case "Payroll": startActivity(PayrollActivity.class); break;
                case "AddReward": startActivity(NewRewardsPunishmentActivity.class); break;
            }
        });

    }
    /**
     * The unchecked cast means every class passed in must be an Activity subclass, and the
     * compiler does not check this.
     */
    private void startActivity(Class<?> cls) {
         ActivityUtils.startActivity((Class<? extends android.app.Activity>) cls);
    }
}
