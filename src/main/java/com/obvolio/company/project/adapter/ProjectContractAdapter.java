/*
 * Shows each contract line of a project as a row of three texts: the category name as title, the
 * price as amount and the creation time as date, all bound straight from the bean.
 */
package com.obvolio.company.project.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ProjectContractDetailBean;

import java.util.List;

public class ProjectContractAdapter extends BaseQuickAdapter<ProjectContractDetailBean.DataBean, BaseViewHolder> {
    public ProjectContractAdapter(List<ProjectContractDetailBean.DataBean> list) {
        super(R.layout.item_project_contract, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProjectContractDetailBean.DataBean bean) {
        holder.setText(R.id.tv_title, bean.getCate_name())
                .setText(R.id.tv_money, bean.getPrice())
                .setText(R.id.tv_date, bean.getCrate_time());
    }
}
