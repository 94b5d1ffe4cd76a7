/*
 * Backs a two-level expandable list of salary entries from a flat list of group rows and a
 * parallel list of child lists, where child list i belongs to group i. Each row shows a name on
 * the left and an amount on the right through a ListingView. Each child row carries a delete icon
 * that asks the server to delete that entry and, on success, drops it from the child list and
 * redraws the list.
 */
package com.obvolio.company.project.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ToastUtils;
import com.obvolio.company.project.R;
import com.obvolio.company.project.api.HttpsUtil;
import com.obvolio.company.project.bean.SalaryListBean;
import com.obvolio.company.project.view.ListingView;

import java.util.List;

public class BonusListAdapter extends BaseExpandableListAdapter {

    /**
     * Both lists are kept by reference, so changes the caller makes to them show up only after a
     * notifyDataSetChanged call.
     */
    private List<SalaryListBean> mGroupList;
    /**
     * Must hold at least one inner list per group, because getChildrenCount(i) reads index i and
     * throws IndexOutOfBoundsException on a shorter list.
     */
    private List<List<SalaryListBean>> mChildList;

    public BonusListAdapter(List<SalaryListBean> mGroupList,List<List<SalaryListBean>> mChildList) {
        this.mGroupList = mGroupList;
        this.mChildList = mChildList;
    }
    @Override
    public int getGroupCount() {
        return mGroupList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mChildList.get(groupPosition).size();
    }

    @Override
    public SalaryListBean getGroup(int groupPosition) {
        return mGroupList.get(groupPosition);
    }

    @Override
    public SalaryListBean getChild(int groupPosition, int childPosition) {
        return mChildList.get(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids repeat across groups (the first child of every group gets 0), which is allowed
        // because hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpandable, View convertView, ViewGroup parent) {
        // Only a null convertView inflates a new layout; otherwise the recycled row is reused and
        // all its fields are overwritten below.
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bonus_child_list,parent,false);
        }
        ListingView groupView = convertView.findViewById(R.id.listingView);
        groupView.setLeftText(mGroupList.get(groupPosition).getName());
        groupView.setRightText(mGroupList.get(groupPosition).getMoney());
        // When the flag is true the group row gets the group background drawable, otherwise plain
        // white, so a recycled view never keeps the other state's look.
        if (isExpandable) {
            groupView.setBackgroundRes(ContextCompat.getDrawable(parent.getContext(),R.drawable.work_salary_list_group_bg));
        } else {
            groupView.setBackgroundColor(ContextCompat.getColor(parent.getContext(),android.R.color.white));
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if(convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_salary_list,parent,false);
        }
        ListingView contentView = convertView.findViewById(R.id.content_view);
        contentView.setLeftText(mChildList.get(groupPosition).get(childPosition).getName());
        contentView.setRightText(mChildList.get(groupPosition).get(childPosition).getMoney());
        contentView.setBackgroundRes(ContextCompat.getDrawable(parent.getContext(),R.drawable.work_salary_list_child_bg));
        contentView.setRightTextColor(R.color.color_856744);
        ImageView ivDelete = convertView.findViewById(R.id.ivDelete);
        // The item is taken at tap time and removed as that item when the server responds, so an
        // earlier removal answered in between does not shift it.
        ivDelete.setOnClickListener(v->{
            SalaryListBean bean = mChildList.get(groupPosition).get(childPosition);
            HttpsUtil.getInstance(parent.getContext()).delReword(bean.getId(), data -> {
                ToastUtils.showShort("移除成功");
                // Removal goes by equality on the captured bean rather than by index, taking out
                // its first match in that group's list.
                mChildList.get(groupPosition).remove(bean);
                notifyDataSetChanged();
            });
        });
       return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
