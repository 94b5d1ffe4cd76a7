/*
 * Shows the child rows of a two-level salary list, each with a swipe-out delete action, and leaves
 * group rows to BonusListAdapter. Tapping delete first closes the swipe menu, then asks the server
 * to delete that entry by id. When the server succeeds, the entry is removed from the child lists
 * shared with the parent adapter and the list redraws.
 */
package com.obvolio.company.project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.SalaryListBean;
import com.obvolio.company.project.view.ListingView;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import java.util.List;

/**
 * 工资编辑的第二个两级列表：分组同 BonusListAdapter，子项左滑出“删除”，删除成功后从列表移除
 */
public class PayrollEditAddWorkListAdapter extends BonusListAdapter {

    /**
     * This is the same list object handed to super, so the delete callback edits the data the
     * parent adapter was built with.
     */
    private final List<List<SalaryListBean>> mChildList;

    public PayrollEditAddWorkListAdapter(List<SalaryListBean> mGroupList, List<List<SalaryListBean>> mChildList) {
        super(mGroupList, mChildList);
        this.mChildList = mChildList;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Rows are recycled, so every bind below resets the texts and the listener even on a
        // reused view.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payroll_edit_work_list, parent, false);
        }
        SalaryListBean bean = getChild(groupPosition, childPosition);
        ListingView contentView = convertView.findViewById(R.id.content_view);
        contentView.setLeftText(bean.getName());
        contentView.setRightText(bean.getMoney());
        contentView.setBackgroundRes(ContextCompat.getDrawable(parent.getContext(), R.drawable.work_salary_list_child_bg));
        contentView.setRightTextColor(R.color.color_856744);
        SwipeMenuLayout swipeLayout = convertView.findViewById(R.id.swipeLayout);
        // The listener is replaced on each bind, so a recycled row deletes the bean it shows now
        // and not one it showed before.
        convertView.findViewById(R.id.tvDelete).setOnClickListener(v -> {
            swipeLayout.smoothCloseRightMenu();
            // Only a success handler is given and delReword does not set failMinusOne, so on
            // failure BaseObserver toasts and the row stays in the list.
            HttpsUtil.getInstance(parent.getContext()).delReword(bean.getId(), data -> {
                ToastUtils.showShort("移除成功");
                // List.remove(Object) matches by equals, so the child index captured at bind time
                // is not used, but groupPosition is, and it must still name the group holding the
                // bean.
                mChildList.get(groupPosition).remove(bean);
                notifyDataSetChanged();
            });
        });
        return convertView;
    }
}
