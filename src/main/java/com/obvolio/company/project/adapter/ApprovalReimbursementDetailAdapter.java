/*
 * Binds rows of the reimbursement detail list, where only a row's position matters and the item
 * object itself is never read. The first row's button reads "add" and every other row's reads
 * "delete". A click forwards the row's current position to the listener set through
 * setAddDeleteClickListener.
 */
package com.obvolio.company.project.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;

import java.util.List;

/**
 * 描述:     审批流 报销申请详情 列表适配器
 */
public class ApprovalReimbursementDetailAdapter extends BaseQuickAdapter<Object, BaseViewHolder> {

    private AddDeleteClickListener mAddDeleteClickListener;

    public ApprovalReimbursementDetailAdapter(List<Object> data) {
        super(R.layout.item_approval_reimbursement, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        TextView tvAddDelete = helper.getView(R.id.tv_add_delete);
        // With three rows, position 0 shows add and positions 1 and 2 show delete.
        if (helper.getAdapterPosition() == 0) {
            tvAddDelete.setText(getContext().getString(R.string.work_project_add));
        } else {
            tvAddDelete.setText(getContext().getString(R.string.work_project_delete));
        }
        tvAddDelete.setOnClickListener(v -> {
            if (mAddDeleteClickListener != null) {
                // The position is read at click time rather than bind time, so it follows inserts
                // and removals. It can be RecyclerView.NO_POSITION (-1) while a removal is
                // pending.
                mAddDeleteClickListener.addDeleteClickListener(helper.getAdapterPosition());
            }
        });
    }

    public void setAddDeleteClickListener(AddDeleteClickListener addDeleteClickListener) {
        mAddDeleteClickListener = addDeleteClickListener;
    }

    public interface AddDeleteClickListener {
        void addDeleteClickListener(int position);
    }
}
