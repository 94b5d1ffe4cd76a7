/*
 * Binds money flow records, writing the title, cause and creation time as given, then signing and
 * colouring the amount according to the record type.
 */
package com.obvolio.company.project.adapter;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.FlowingWaterBean;

import java.util.List;

public class MoneyFlowingWaterAdapter extends BaseQuickAdapter<FlowingWaterBean, BaseViewHolder> {

    public MoneyFlowingWaterAdapter(List<FlowingWaterBean> data) {
        super(R.layout.item_money_flowing_water, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FlowingWaterBean item) {
        helper.setText(R.id.tvWaterTitle, item.getName())
                .setText(R.id.tvContent, item.getCause())
                .setText(R.id.tvDate, item.getCreate_time());

        TextView tvPrice = helper.getView(R.id.tvPrice);
        // 1 = income, 2 = expense
        switch (item.getType()) {
            // Income gets a plus prefix and the orange-red colour, so a price of 12.50 displays as
            // "+12.50".
            case 1:
                tvPrice.setText(String.format("+%s", item.getPrice()));
                tvPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.color_F25510));
                break;
            // Expense gets a minus prefix in the dark body colour, giving "-12.50". In both cases
            // the price goes in through %s, so it appears in its plain string form.
            case 2:
                tvPrice.setText(String.format("-%s", item.getPrice()));
                tvPrice.setTextColor(ContextCompat.getColor(getContext(), R.color.color_1A1A1A));
                break;

        }
    }
}
