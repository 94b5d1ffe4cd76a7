/*
 * Renders each notice record as a list row: title, receiver name and creation time go straight
 * into text views, and the numeric type picks the text, background colour and text colour of a
 * status label. The adapter keeps no state beyond the list handed to its constructor.
 */
package com.obvolio.company.project.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ProjectNoticeListBean;

import java.util.List;

public class ProjectNoticeAdapter extends BaseQuickAdapter<ProjectNoticeListBean, BaseViewHolder> {
    public ProjectNoticeAdapter(List<ProjectNoticeListBean> users) {
        super(R.layout.item_project_notice, users);
    }


    /**
     * Runs for every row as it is bound, recycled rows included, so every view it touches is set
     * again on each bind.
     */
    @Override
    protected void convert(BaseViewHolder helper, ProjectNoticeListBean item) {
        helper.setText(R.id.tv_title,item.getTitle())
                .setText(R.id.tv_users,item.getReceive_name())
                .setText(R.id.tv_date,item.getCreate_time());
        TextView textView = helper.getView(R.id.tv_status);
        // Types 2, 1 and 0 each set the label text and a pair of colour resources; any other value
        // leaves the status view as it was.
        switch (item.getType()){
            case 2:
                textView.setText("已拒绝");
                // Colours are resolved from resource ids through ContextCompat at bind time, using
                // the adapter's context.
                textView.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.bg_color_divide_work_ing));
                textView.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.text_color_divide_work_ing));
                break;
            case 1:
                textView.setText("已通过");
                textView.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.bg_color_divide_work_timeout));
                textView.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.text_color_divide_work_timeout));
                break;
            case 0 :
                textView.setText("待审核");
                textView.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.bg_color_divide_work_pass));
                textView.setTextColor(ContextCompat.getColor(getContext(),
                        R.color.text_color_divide_work_pass));
                break;
        }



    }
}
