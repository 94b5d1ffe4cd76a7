/*
 * Describes a fixed block of rows that IndexableLayout places above all the letter groups. The
 * block has an optional index-bar letter, an optional title row and one content row per data item.
 * IndexableLayout reads the fields directly whenever it rebuilds its rows.
 */
package com.obvolio.company.project.view.indexablerecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * IndexableLayout 列表顶部的固定行（如“群聊”入口），排在所有分组之前
 */
public abstract class IndexableHeaderAdapter<T> {

    final String mIndex;
    final String mIndexTitle;
    final List<T> mDatas;

    /**
     * @param index      索引栏上的字，null 时不进索引栏
     * @param indexTitle 这些行上方的标题，null 时没有标题行
     * @param datas      每个数据一行
     */
    public IndexableHeaderAdapter(String index, String indexTitle, List<T> datas) {
        mIndex = index;
        mIndexTitle = indexTitle;
        // Every item in this list becomes a row each time the layout refreshes.
        mDatas = datas;
    }

    /**
     * 这些行的 viewType，不同的头部用不同的值
     */
    public abstract int getItemViewType();

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);
}
