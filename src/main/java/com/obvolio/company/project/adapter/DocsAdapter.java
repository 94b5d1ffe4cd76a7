/*
 * Binds DocsBean items to item_docs rows with a circular avatar, the title, and the author name
 * joined to the time by a separator. LoadMoreModule turns on BaseQuickAdapter's load-more support
 * for paged lists.
 */
package com.obvolio.company.project.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.DocsBean;
import com.obvolio.company.project.util.GlideUtil;

import java.util.List;

public class DocsAdapter extends BaseQuickAdapter<DocsBean, BaseViewHolder> implements LoadMoreModule {
    public DocsAdapter(List<DocsBean> data) {
        super(R.layout.item_docs, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, DocsBean item) {
        ImageView ivDocsImage = helper.getView(R.id.iv_docs_image);
        GlideUtil.createGlide().showCircle(getContext(), item.getAvatar(), ivDocsImage);
        // For a name "A" and an atime "B", the second line reads "A丨B".
        helper.setText(R.id.tv_docs_title, item.getTitle())
                .setText(R.id.tvNameAndTime, item.getName() + "丨" + item.getAtime());
    }
}
