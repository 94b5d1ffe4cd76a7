/*
 * Holds the raw item list for IndexableLayout, along with the callbacks that create and bind title
 * and content rows. IndexableLayout.setAdapter installs a Runnable observer, so both setDatas and
 * notifyDataSetChanged make the layout regroup the items. Before that observer exists, both calls
 * only change the data.
 */
package com.obvolio.company.project.view.indexablerecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * IndexableLayout 的数据适配器：分组标题行和内容行各自创建、绑定。
 * 数据实现 IndexableEntity 时按其首字母分组，否则都归入“#”
 */
public abstract class IndexableAdapter<T> {

    private List<T> mDatas = new ArrayList<>();
    private OnItemContentClickListener<T> mListener;
    private Runnable mObserver;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        // A null list is replaced by an empty one, so grouping never meets null. A non-null list
        // is stored as given, so later edits to it show up after notifyDataSetChanged.
        mDatas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    /**
     * 原始顺序的数据
     */
    public List<T> getItems() {
        return mDatas;
    }

    /**
     * 数据变化后重新分组并刷新
     */
    public void notifyDataSetChanged() {
        if (mObserver != null) mObserver.run();
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        mListener = listener;
    }

    /**
     * Only IndexableLayout reads this getter, and it does so at click time, so a listener set
     * after binding still takes effect.
     */
    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return mListener;
    }

    void setObserver(Runnable observer) {
        mObserver = observer;
    }

    public interface OnItemContentClickListener<T> {
        /**
         * @param originalPosition 在 setDatas 列表中的位置
         * @param currentPosition  在 RecyclerView 中的位置
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }
}
