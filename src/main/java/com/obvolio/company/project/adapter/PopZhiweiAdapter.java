/*
 * Lists positions as selectable labels, where each item's selected flag picks the highlighted or
 * the plain background. When a selected item is bound, the registered callback receives it. The
 * callback therefore fires on every bind of a selected row, including rebinds after scrolling or a
 * refresh, and not only on a tap.
 */
package com.obvolio.company.project.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.DepartmentBean;

import java.util.List;

public class PopZhiweiAdapter extends BaseQuickAdapter<DepartmentBean, BaseViewHolder> {

    /**
     * This may stay null, and convert checks it before calling.
     */
    private ItemClickCallback mItemClickCallback;

    public void setItemClickCallback(ItemClickCallback itemClickCallback) {
        mItemClickCallback = itemClickCallback;
    }

    public PopZhiweiAdapter(List<DepartmentBean> data) {
        super(R.layout.item_pop_zhiwei, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DepartmentBean item) {
        TextView tvZhiwei = holder.getView(R.id.tv_zhiwei);
        tvZhiwei.setText(item.getLabel());
        if (item.isSelect()) {
            tvZhiwei.setBackgroundResource(R.drawable.calendar_choose_user_bg);
            if (mItemClickCallback != null) {
                mItemClickCallback.callback(item);
            }
        } else {
            tvZhiwei.setBackgroundResource(R.drawable.contacts_item_bg);
        }
    }

    public interface ItemClickCallback {
        //回调传递选中的职位
        void callback(DepartmentBean project);
    }

}
