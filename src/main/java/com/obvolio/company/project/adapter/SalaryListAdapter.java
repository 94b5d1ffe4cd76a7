/*
 * Builds the same child rows as the parent adapter, then hides their delete icon.
 */
package com.obvolio.company.project.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.SalaryListBean;

import java.util.List;

/**
 * 工资明细的两级列表（只读）：行与 BonusListAdapter 相同，但没有删除按钮
 */
public class SalaryListAdapter extends BonusListAdapter {

    public SalaryListAdapter(List<SalaryListBean> mGroupList, List<List<SalaryListBean>> mChildList) {
        super(mGroupList, mChildList);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = super.getChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        // The icon is hidden on every bind, so a recycled row never shows it; the parent's row
        // layout must contain ivDelete, or findViewById returns null and this throws.
        view.findViewById(R.id.ivDelete).setVisibility(View.GONE);
        return view;
    }
}
