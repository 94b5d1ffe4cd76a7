package com.obvolio.company.project.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
        // not shift the index. It is NO_POSITION once the row is being removed, e.g. on a second
        // quick tap, and then nothing is removed.
        holder.getView(R.id.iv_delete).setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            getData().remove(position);
            notifyItemRemoved(position);
        });
    }
}
