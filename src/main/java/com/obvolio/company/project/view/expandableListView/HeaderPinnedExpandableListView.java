/*
 * Wraps an ExpandableListView in a FrameLayout and lays a header view over its top that shows the
 * group of the first visible row. setAdapter expands every group, replaces any old header with a
 * new one from the adapter, and refreshes it. After that, every scroll callback runs updateHeader.
 * updateHeader picks the group, lets the adapter fill the header, and pushes the header up as the
 * next group's row reaches it.
 */
package com.obvolio.company.project.view.expandableListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

/**
 * 分组头悬停的 ExpandableListView：设置适配器后全部展开，滚动时顶部始终显示当前分组的头
 */
public class HeaderPinnedExpandableListView extends FrameLayout implements AbsListView.OnScrollListener {

    private final ExpandableListView mListView;
    private HeaderPinnedExpandableListAdapter mAdapter;
    private View mHeaderView;

    public HeaderPinnedExpandableListView(Context context) {
        this(context, null);
    }

    public HeaderPinnedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mListView = new ExpandableListView(context);
        // Removes the default expand arrow, since every group is expanded.
        mListView.setGroupIndicator(null);
        mListView.setOnScrollListener(this);
        addView(mListView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ExpandableListView getExpandableListView() {
        return mListView;
    }

    public void setAdapter(HeaderPinnedExpandableListAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }
        if (mHeaderView != null) {
            removeView(mHeaderView);
        }
        mHeaderView = adapter.getHeaderView(this);
        // Added after the list, so it is drawn over the list's top-left corner.
        addView(mHeaderView);
        updateHeader();
    }

    private void updateHeader() {
        if (mHeaderView == null) {
            return;
        }
        int first = mListView.getFirstVisiblePosition();
        // Converts the first visible flat row to a packed position. Its group is the one the
        // header shows.
        int group = ExpandableListView.getPackedPositionGroup(mListView.getExpandableListPosition(first));
        if (mAdapter.getGroupCount() == 0 || group < 0) {
            mHeaderView.setVisibility(GONE);
            return;
        }
        mHeaderView.setVisibility(VISIBLE);
        mAdapter.onUpdateHeaderView(group, mHeaderView);
        // 下一组的头顶上来时把悬停头推上去
        float offset = 0;
        int next = mListView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group + 1));
        View nextView = mListView.getChildAt(next - first);
        // For example, with a header height of 40 and the next group's row top at 25, the offset
        // is −15, so the header slides up and the two never overlap. While that row's top is 40 or
        // more, the offset stays 0.
        if (group + 1 < mAdapter.getGroupCount() && nextView != null && nextView.getTop() < mHeaderView.getHeight()) {
            offset = nextView.getTop() - mHeaderView.getHeight();
        }
        mHeaderView.setTranslationY(offset);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        updateHeader();
    }
}
