package com.obvolio.company.project.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.OtherFileBean;

import java.util.List;

/**
 * File list on the add screen. Deleting only drops the entry from this adapter's in-memory list;
 * no server call is made.
 */
public class ProjectAddFileAdapter extends BaseQuickAdapter<OtherFileBean, BaseViewHolder> {

    public ProjectAddFileAdapter(List<OtherFileBean> list) {
        super(R.layout.item_project_add_file, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, OtherFileBean bean) {
        TextView tvFileName = holder.getView(R.id.tv_file_name);
        // setFlags replaces all paint flags, which clears anti-aliasing, so it is turned back on
        // next.
        tvFileName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvFileName.getPaint().setAntiAlias(true);//抗锯齿
        tvFileName.setText(bean.getTitle());

        // The position is read at click time rather than captured at bind, so earlier removals do
        // not shift the index.
        holder.getView(R.id.iv_delete).setOnClickListener(v -> {
            getData().remove(holder.getAdapterPosition());
            notifyItemRemoved(holder.getAdapterPosition());
        });
    }
}
