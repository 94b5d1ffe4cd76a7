/*
 * Binds each emoji entry to the item_emoji layout by writing the string from getCharX into the
 * itemEmoji text view. The list passed in becomes the adapter's data.
 */
package com.obvolio.company.project.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;
import com.obvolio.company.project.bean.EmojiBean;

import java.util.List;

public class EmojiAdapter extends BaseQuickAdapter<EmojiBean, BaseViewHolder> {

    public EmojiAdapter(List<EmojiBean> data) {
        super(R.layout.item_emoji, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EmojiBean item) {

        helper.setText(R.id.itemEmoji, item.getCharX());
    }
}
