/*
 * Binds one image option of an image-code popup. It loads the image URL with Glide and shows a
 * check mark when the item is flagged as selected. The selection lives on the item beans, so a
 * caller changes the flag and refreshes rows to move the mark.
 */
package com.obvolio.company.project.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.ImageCodeBean;
import com.obvolio.company.project.util.GlideUtil;

import java.util.List;

public class PopForgetAdapter extends BaseQuickAdapter<ImageCodeBean.ImgsBean, BaseViewHolder> {

    public PopForgetAdapter(List<ImageCodeBean.ImgsBean> data) {
        super(R.layout.pop_forget_item, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ImageCodeBean.ImgsBean item) {
        ImageView ivImageCode = holder.getView(R.id.ivImageCode);
        ImageView ivSelect = holder.getView(R.id.ivSelect);
        GlideUtil.createGlide().show(getContext(), item.getImg(), ivImageCode);
        // Both branches set visibility because a recycled row may still show the mark from another
        // item.
        if (item.isSelect()) {
            ivSelect.setVisibility(View.VISIBLE);
        } else {
            ivSelect.setVisibility(View.GONE);
        }
    }

}
