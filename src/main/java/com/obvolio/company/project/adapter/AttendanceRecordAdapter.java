/*
 * Binds one employee's attendance record per row: the avatar, name and position, then a clock-in
 * block and a clock-out block. Both blocks follow the same pattern. A block is hidden when its
 * time is empty. Otherwise it shows the time, a status derived from a count, the address, and
 * remarks in three tiers: no remark hides all four remark views, a remark without an admin reply
 * shows only the employee remark, and both show everything. Rows are recycled, so every branch
 * sets the visibility of all views it controls and never relies on the layout's defaults.
 */
package com.obvolio.company.project.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.PunchBean;
import com.obvolio.company.project.util.GlideUtil;
import com.obvolio.company.project.view.DrawableTextView;

import java.util.List;

/**
 * 描述:     考勤记录Adapter
 */
public class AttendanceRecordAdapter extends BaseQuickAdapter<PunchBean, BaseViewHolder> {

    public AttendanceRecordAdapter(List<PunchBean> data) {
        super(R.layout.item_clock_in_list_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PunchBean item) {
        // The avatar is loaded asynchronously through GlideUtil into the recycled ImageView.
        ImageView ivAvatar = helper.getView(R.id.ivAvatar);
        GlideUtil.createGlide().show(getContext(), item.getAvatar(), ivAvatar);
        helper.setText(R.id.tvName, item.getName())
                .setText(R.id.tvPositionName, item.getPosition_name());

        // All views for both blocks are looked up once per bind, before the branches that show or
        // hide them.
        LinearLayout goToWorkLayout = helper.getView(R.id.go_to_work_layout);
        LinearLayout afterWorkLayout = helper.getView(R.id.after_work_layout);

        TextView mTvPunchInTime = helper.getView(R.id.tv_punch_in_time);
        TextView mTvPunchInStatus = helper.getView(R.id.tv_punch_in_status);

        DrawableTextView mTvPunchInAddress = helper.getView(R.id.tv_punch_in_address);

        TextView mTvPunchInRemark = helper.getView(R.id.tv_punch_in_remark);
        TextView mTvPunchInRemarkContent = helper.getView(R.id.tv_punch_in_remark_content);

        TextView mTvPunchInAdminRemark = helper.getView(R.id.tv_punch_in_admin_remark);
        TextView mTvPunchInAdminRemarkContent = helper.getView(R.id.tv_punch_in_admin_remark_content);

        TextView mTvPunchOutTime = helper.getView(R.id.tv_punch_out_time);
        TextView mTvPunchOutStatus = helper.getView(R.id.tv_punch_out_status);

        DrawableTextView mTvPunchOutAddress = helper.getView(R.id.tv_punch_out_address);

        TextView mTvPunchOutRemark = helper.getView(R.id.tv_punch_out_remark);
        TextView mTvPunchOutRemarkContent = helper.getView(R.id.tv_punch_out_remark_content);

        TextView mTvPunchOutAdminRemark = helper.getView(R.id.tv_punch_out_admin_remark);
        TextView mTvPunchOutAdminRemarkContent = helper.getView(R.id.tv_punch_out_admin_remark_content);

        //上班打卡记录
        if (StringUtils.isEmpty(item.getStart_time())) {
            // StringUtils.isEmpty treats both null and "" as empty, so either one hides the whole
            // clock-in block.
            goToWorkLayout.setVisibility(View.GONE);
        } else {
            // VISIBLE is set explicitly because a recycled row may have been hidden by the
            // previous item.
            goToWorkLayout.setVisibility(View.VISIBLE);

            // A start_time of "09:02" is shown as "打卡时间 09:02".
            mTvPunchInTime.setText(String.format("打卡时间 %s", item.getStart_time()));

            // A start_num of 0 shows the normal status in green; any positive value shows late in
            // red.
            if (item.getStart_num() == 0) {
                mTvPunchInStatus.setText(getContext().getString(R.string.work_clock_in_status_normal));
                mTvPunchInStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_11C97D));
            } else if (item.getStart_num() > 0) {
                mTvPunchInStatus.setText(getContext().getString(R.string.work_clock_in_status_late));
                mTvPunchInStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F8473B));
            }

            mTvPunchInAddress.setText(item.getStart_address());

            // The remark tiers test the employee remark first, so an admin reply without an
            // employee remark is not shown.
            if (StringUtils.isEmpty(item.getStart_desc())) {
                mTvPunchInRemark.setVisibility(View.GONE);
                mTvPunchInRemarkContent.setVisibility(View.GONE);
                mTvPunchInAdminRemark.setVisibility(View.GONE);
                mTvPunchInAdminRemarkContent.setVisibility(View.GONE);
            } else if (StringUtils.isEmpty(item.getStart_reply())) {
                // A remark without a reply shows the employee remark and hides the admin views
                // left over from a recycled row.
                mTvPunchInRemark.setVisibility(View.VISIBLE);
                mTvPunchInRemarkContent.setVisibility(View.VISIBLE);
                mTvPunchInAdminRemark.setVisibility(View.GONE);
                mTvPunchInAdminRemarkContent.setVisibility(View.GONE);

                mTvPunchInRemarkContent.setText(item.getStart_desc());
            } else {
                // When both texts are present, all four remark views are shown and both contents
                // are filled.
                mTvPunchInRemark.setVisibility(View.VISIBLE);
                mTvPunchInRemarkContent.setVisibility(View.VISIBLE);
                mTvPunchInAdminRemark.setVisibility(View.VISIBLE);
                mTvPunchInAdminRemarkContent.setVisibility(View.VISIBLE);

                mTvPunchInRemarkContent.setText(item.getStart_desc());
                mTvPunchInAdminRemarkContent.setText(item.getStart_reply());
            }
        }

        //下班打卡记录
        if (StringUtils.isEmpty(item.getEnd_time())) {
            // An empty or null end time hides the whole clock-out block.
            afterWorkLayout.setVisibility(View.GONE);
        } else {
            afterWorkLayout.setVisibility(View.VISIBLE);

            // The time is formatted the same way as clock-in, for example "打卡时间 18:05".
            mTvPunchOutTime.setText(String.format("打卡时间 %s", item.getEnd_time()));

            // An end_num of 0 shows normal in green; any positive value shows leaving early in
            // red.
            if (item.getEnd_num() == 0) {
                mTvPunchOutStatus.setText(getContext().getString(R.string.work_clock_in_status_normal));
                mTvPunchOutStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_11C97D));
            } else if (item.getEnd_num() > 0) {
                mTvPunchOutStatus.setText(getContext().getString(R.string.work_clock_in_status_leave_early));
                mTvPunchOutStatus.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F8473B));
            }

            mTvPunchOutAddress.setText(item.getEnd_address());

            // The clock-out remarks use the same three tiers, keyed on end_desc and end_reply.
            if (StringUtils.isEmpty(item.getEnd_desc())) {
                mTvPunchOutRemark.setVisibility(View.GONE);
                mTvPunchOutRemarkContent.setVisibility(View.GONE);
                mTvPunchOutAdminRemark.setVisibility(View.GONE);
                mTvPunchOutAdminRemarkContent.setVisibility(View.GONE);
            } else if (StringUtils.isEmpty(item.getEnd_reply())) {
                // This is the employee-remark-only tier, so the admin reply views are hidden.
                mTvPunchOutRemark.setVisibility(View.VISIBLE);
                mTvPunchOutRemarkContent.setVisibility(View.VISIBLE);
                mTvPunchOutAdminRemark.setVisibility(View.GONE);
                mTvPunchOutAdminRemarkContent.setVisibility(View.GONE);
                mTvPunchOutRemarkContent.setText(item.getEnd_desc());
            } else {
                // Both clock-out remark texts are present, so all four views are shown.
                mTvPunchOutRemark.setVisibility(View.VISIBLE);
                mTvPunchOutRemarkContent.setVisibility(View.VISIBLE);
                mTvPunchOutAdminRemark.setVisibility(View.VISIBLE);
                mTvPunchOutAdminRemarkContent.setVisibility(View.VISIBLE);

                mTvPunchOutRemarkContent.setText(item.getEnd_desc());
                mTvPunchOutAdminRemarkContent.setText(item.getEnd_reply());
            }
        }
    }
}
