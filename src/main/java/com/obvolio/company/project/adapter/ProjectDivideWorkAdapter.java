/*
 * Binds a project's day-by-day work assignments: each row shows the end date, the content, the
 * length of the working window in hours and a colored badge for the work state.
 */
package com.obvolio.company.project.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ProjectDivideWorkBean;

import java.util.List;

public class ProjectDivideWorkAdapter extends BaseQuickAdapter<ProjectDivideWorkBean, BaseViewHolder> {

    public ProjectDivideWorkAdapter(List<ProjectDivideWorkBean> list) {
        super(R.layout.item_project_divide_work_day, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProjectDivideWorkBean bean) {
        holder.setText(R.id.tv_day, bean.getEnd_date())
                .setText(R.id.tv_content, bean.getContent());
        // Both times are parsed with the HH:mm pattern only, so they share the same base day and
        // differ only by the window length; the list needs at least two entries or get(1) throws.
        long time1 = TimeUtils.string2Millis(bean.getTimes().get(0), "HH:mm");
        long time2 = TimeUtils.string2Millis(bean.getTimes().get(1), "HH:mm");
        LogUtils.e(time1 + "，" + time2);
        // The span comes back as a long count of hours, so any fraction is dropped: 09:00 and
        // 17:30 show 8小时.
        holder.setText(R.id.tv_time, TimeUtils.getTimeSpan(time2, time1, TimeConstants.HOUR) + "小时");

        // 是否完工，0：未开始，1：进行中，2：已完工
        TextView tv_status = holder.getView(R.id.tv_status);
        // A type outside 0 to 2 matches no case, so the badge keeps whatever text and colors the
        // recycled view last had.
        switch (bean.getType()) {
            case 0:
                tv_status.setText(getContext().getString(R.string.work_project_divide_work_status_no_start));
                tv_status.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_divide_work_no_start));
                tv_status.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_divide_work_no_start));
                break;
            case 1:
                tv_status.setText(getContext().getString(R.string.work_project_divide_work_status_ing));
                tv_status.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_divide_work_ing));
                tv_status.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_divide_work_ing));
                break;
            case 2:
                tv_status.setText(getContext().getString(R.string.work_project_status_finish));
                tv_status.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.bg_color_divide_work_pass));
                tv_status.setTextColor(ContextCompat.getColor(getContext(), R.color.text_color_divide_work_pass));
                break;
        }
    }
}
