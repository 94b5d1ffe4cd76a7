/*
 * Binds each GroupNotice to the item_chat_group_notice row, putting its getAtime value in
 * tvNameTime and its content in tvContent; both setText calls chain on the same holder.
 */
package com.obvolio.company.project.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.GroupNotice;

import java.util.List;

/**
 * 群公告
 */
public class ChatGroupNoticeAdapter extends BaseQuickAdapter<GroupNotice, BaseViewHolder> {

    public ChatGroupNoticeAdapter(List<GroupNotice> data) {
        super( R.layout.item_chat_group_notice, data );
    }

    @Override
    protected void convert(BaseViewHolder helper, GroupNotice item) {
        helper.setText( R.id.tvNameTime, item.getAtime() )
                .setText( R.id.tvContent, item.getContent() );
    }
}
