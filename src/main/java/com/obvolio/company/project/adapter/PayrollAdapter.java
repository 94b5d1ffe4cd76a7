/*
 * Binds one employee payroll row. It loads the avatar through Glide, fills in name and position,
 * and shows the total pay prefixed with ￥. It then shows or hides the action bar according to the
 * payroll type. Reset and issue call the server through HttpsUtil with the item id, and edit opens
 * PayrollEditActivity. Only issuing changes local state: it sets type 2 and redraws the row, which
 * hides the action bar and shows the issued mark.
 */
package com.obvolio.company.project.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.PayrollBean;
import com.obvolio.company.project.ui.work.PayrollEditActivity;
import com.obvolio.company.project.util.GlideUtil;

import java.util.List;

public class PayrollAdapter extends BaseQuickAdapter<PayrollBean, BaseViewHolder> {

    public PayrollAdapter(List<PayrollBean> data) {
        super(R.layout.item_payroll, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PayrollBean item) {
        GlideUtil.createGlide().show(getContext(), item.getAvatar(), holder.getView(R.id.ivAvatar));
        holder.setText(R.id.tvName, item.getUsername())
                .setText(R.id.tvPositionName, item.getPosition_name())
                .setText(R.id.tvMoney, String.format("￥%s", item.getAll_num()));
        ImageView ivIssued = holder.getView(R.id.ivIssued);
        View viewLine = holder.getView(R.id.viewLine);
        LinearLayout viewLayout = holder.getView(R.id.viewLayout);
        TextView tvReset = holder.getView(R.id.tvReset);
        TextView tvSubmit = holder.getView(R.id.tvSubmit);
        TextView tvEdit = holder.getView(R.id.tvEdit);
        // Type 0 shows reset and edit, type 1 adds the submit button, and type 2 hides the divider
        // and action bar and shows the issued marker. Types 0 and 1 set every view's visibility,
        // so a recycled row that was last bound as type 2 becomes fully visible again.
        switch (item.getType()) {
            case 0:
                ivIssued.setVisibility(View.INVISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                viewLayout.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.GONE);
                tvEdit.setVisibility(View.VISIBLE);
                break;
            case 1:
                ivIssued.setVisibility(View.INVISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                viewLayout.setVisibility(View.VISIBLE);
                tvReset.setVisibility(View.VISIBLE);
                tvSubmit.setVisibility(View.VISIBLE);
                tvEdit.setVisibility(View.VISIBLE);
                break;
            case 2:
                ivIssued.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.GONE);
                viewLayout.setVisibility(View.GONE);
                break;
        }
        holder.getView(R.id.tvReset).setOnClickListener(v -> {
            // On success this only shows a toast; the values on the row are not reloaded here.
            HttpsUtil.getInstance(getContext()).resetWage(item.getId(), object -> ToastUtils.showShort("更新成功"));
        });
        holder.getView(R.id.tvSubmit).setOnClickListener(v -> {
            HttpsUtil.getInstance(getContext()).sureWage(item.getId(), object -> {
                ToastUtils.showShort("发放成功");
                item.setType(2);
                // The position is read when the response arrives rather than at bind time, so it
                // matches the row's current place in the list.
                notifyItemChanged(holder.getAdapterPosition());
            });
        });
        holder.getView(R.id.tvEdit).setOnClickListener(v -> {
            PayrollEditActivity.startPayrollEditActivity(getContext(), item.getId());
        });
    }

}
