/*
 * Binds each CompanyNoticeBean to an item_company_notice row, filling the title, creation time and
 * description text views.
 */
package com.obvolio.company.project.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.CompanyNoticeBean;

import java.util.List;

public class CompanyNoticeAdapter extends BaseQuickAdapter<CompanyNoticeBean, BaseViewHolder> {
    public CompanyNoticeAdapter(List<CompanyNoticeBean> data) {
        super(R.layout.item_company_notice, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CompanyNoticeBean item) {
        // setText returns the holder, so the three calls chain on one helper.
        helper.setText(R.id.tv_title, item.getTitle())
                .setText(R.id.tv_date, item.getCreate_time())
                .setText(R.id.tv_content, item.getDesc());
    }
}
