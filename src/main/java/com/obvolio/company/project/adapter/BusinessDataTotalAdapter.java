/*
 * Shows each pending project of the totals data as one ListingView row, with the project name on
 * the left and its amount on the right; the base adapter supplies the row view through the holder
 * and calls convert once per bound row.
 */
package com.obvolio.company.project.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.DataTongBean;
import com.obvolio.company.project.view.ListingView;

import java.util.List;

public class BusinessDataTotalAdapter extends BaseQuickAdapter<DataTongBean.WaitProjectBean, BaseViewHolder> {
    public BusinessDataTotalAdapter(List<DataTongBean.WaitProjectBean> data) {
        super(R.layout.item_business_data_total, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DataTongBean.WaitProjectBean item) {
        ListingView listView = holder.getView(R.id.project_list);
        listView.setLeftText(item.getName());
        listView.setRightText(item.getMoney());
    }
}
