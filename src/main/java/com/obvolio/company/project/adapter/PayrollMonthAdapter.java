/*
 * Shows a strip of month numbers, each labelled with 月. The current month gets a red dot and the
 * selected position gets a yellow marker.
 */
package com.obvolio.company.project.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;

import java.text.SimpleDateFormat;
import java.util.List;

public class PayrollMonthAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    /**
     * A value of -1 matches no adapter position, so no month is highlighted until a caller sets
     * one.
     */
    private int selectPosition = -1;
    private int screenWidth = ScreenUtils.getScreenWidth();
    /**
     * The month is read once when the adapter is built; for example "03" in March parses to 3. The
     * adapter keeps that month even if the date changes while it is alive.
     */
    private int month = Integer.parseInt(TimeUtils.getNowString(new SimpleDateFormat("MM")));

    public PayrollMonthAdapter(List<Integer> data) {
        super(R.layout.item_payroll_month, data);
    }

    /**
     * This only stores the position. Rows show the new selection after the caller notifies the
     * adapter so that they are rebound.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        TextView tvMonthText = holder.getView(R.id.tvMonthText);
        ImageView ivYellow = holder.getView(R.id.ivYellow);
        ImageView ivRedDot = holder.getView(R.id.ivRedDot);
        tvMonthText.setText(String.format("%s月", item));
        // The Integer item is unboxed for this comparison, so it is compared by value; a null item
        // would throw.
        if (item == month) {
            ivRedDot.setVisibility(View.VISIBLE);
        } else {
            ivRedDot.setVisibility(View.GONE);
        }
        if (holder.getAdapterPosition() == selectPosition) {
            ivYellow.setVisibility(View.VISIBLE);
        } else {
            ivYellow.setVisibility(View.GONE);
        }
    }
}
