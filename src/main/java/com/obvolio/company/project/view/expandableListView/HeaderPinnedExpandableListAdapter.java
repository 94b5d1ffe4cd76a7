/*
 * Base adapter for HeaderPinnedExpandableListView. Subclasses supply groups and children, plus a
 * pinned header view and a way to fill that header for a given group. Ids are plain positions and
 * are declared unstable, and every child is selectable.
 */
package com.obvolio.company.project.view.expandableListView;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * HeaderPinnedExpandableListView 的适配器：除分组和子项外，还提供顶部悬停的分组头
 */
public abstract class HeaderPinnedExpandableListAdapter extends BaseExpandableListAdapter {

    /**
     * 创建悬停分组头
     */
    public abstract View getHeaderView(ViewGroup parent);

    /**
     * 悬停分组头显示第 groupPosition 组的内容
     */
    public abstract void onUpdateHeaderView(int groupPosition, View headerView);

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat from one group to the next, because only the child position is used.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
