/*
 * Binds a list of ClockInListBean records to rows inflated from item_clock_in_list_child, using
 * BaseQuickAdapter, which keeps the list and creates the rows.
 */
package com.obvolio.company.project.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ClockInListBean;

import java.util.List;

public class ClockInListAdapter extends BaseQuickAdapter<ClockInListBean, BaseViewHolder> {
    public ClockInListAdapter(List<ClockInListBean> data) {
        super(R.layout.item_clock_in_list_child, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClockInListBean item) {
    }
}
