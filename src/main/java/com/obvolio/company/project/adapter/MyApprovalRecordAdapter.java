/*
 * Binds one approval step into a list row. The approver name and remark text are copied straight
 * from the item. The status label, its colour, and the remark's colour and background are all
 * chosen from the numeric status, and for status 2 also from the type. Each branch sets all four
 * styling properties together, because rows are recycled and would otherwise keep another item's
 * look.
 */
package com.obvolio.company.project.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ApprovalListBean;

import java.util.List;

/**
 * @describe：我的-> 我的审批记录-> adapter
 */
public class MyApprovalRecordAdapter extends BaseQuickAdapter<ApprovalListBean.OtherdataBean.ShenpiBean, BaseViewHolder> {

    public MyApprovalRecordAdapter(List<ApprovalListBean.OtherdataBean.ShenpiBean> data) {
        super(R.layout.item_my_approval_record, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ApprovalListBean.OtherdataBean.ShenpiBean item) {
        holder.setText(R.id.tv_name, item.getName());
        TextView tv_status = holder.getView(R.id.tv_status);
        TextView tv_content = holder.getView(R.id.tv_content);
        tv_content.setText(item.getContent());
        // Status 0 (待审核) and status 1 (审核中) share the grey look and differ only in label. Status 2
        // is a decided step whose outcome comes from the type. Status 3 is a step sent back up one
        // level. Any value outside 0 to 3 leaves the label and colours as an earlier bound row set
        // them.
        switch (item.getStatus()) {
            case 0:
                tv_status.setText("待审核");
                tv_status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                tv_content.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                tv_content.setBackgroundResource(R.drawable.work_clock_in_my_remark_bg);
                break;
            case 1:
                tv_status.setText("审核中");
                tv_status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                tv_content.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
                tv_content.setBackgroundResource(R.drawable.work_clock_in_my_remark_bg);
                break;
            case 2:
                // Only type 1 counts as approval, shown in green with dark remark text. Any other
                // type, for example 0 or 2, gets the rejection styling in orange with the admin
                // remark background.
                if (item.getType() == 1) {
                    tv_status.setText("同意");
                    tv_status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_11C97D));
                    tv_content.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1A1A1A));
                    tv_content.setBackgroundResource(R.drawable.work_clock_in_my_remark_bg);
                } else {
                    tv_status.setText("拒绝");
                    tv_status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F25510));
                    tv_content.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F25510));
                    tv_content.setBackgroundResource(R.drawable.work_clock_in_admin_remark_bg);
                }
                break;
            case 3:
                // A returned step uses the same orange colours and admin remark background as a
                // rejection and differs only in its label.
                tv_status.setText("已返回上一级");
                tv_status.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F25510));
                tv_content.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F25510));
                tv_content.setBackgroundResource(R.drawable.work_clock_in_admin_remark_bg);
                break;
            default:
        }
    }

}
