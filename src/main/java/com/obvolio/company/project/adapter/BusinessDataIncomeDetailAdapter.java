/*
 * Binds each income record to one row, copying its name, price, creation time and description into
 * four text fields of the row layout, while the library base adapter holds the list and drives
 * binding.
 */
package com.obvolio.company.project.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.DataIncomeBean;

import java.util.List;

public class BusinessDataIncomeDetailAdapter extends BaseQuickAdapter<DataIncomeBean, BaseViewHolder> {
    public BusinessDataIncomeDetailAdapter(List<DataIncomeBean> data) {
        super(R.layout.item_business_data_income_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DataIncomeBean item) {
        holder.setText(R.id.tv_name,item.getName())
                .setText(R.id.tv_price,item.getPrice())
                .setText(R.id.tv_time,item.getCreate_time())
               .setText(R.id.tv_desc,item.getDesc());
    }
}
