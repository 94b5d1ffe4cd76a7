/*
 * Lays out one TRTCAudioLayout per user id in a centred grid. Tiles are found by their view tag,
 * which allocAudioCallLayout sets to the user id, so finding, allocating and removing all depend
 * on that tag. An empty id maps to the id given to setMySelfUserId, and that id must be set before
 * allocating so the caller's own tile is placed first. Every cell is one third of the width on
 * each side; columns only decides how many cells share a row.
 */
package com.obvolio.company.project.view.audiolayout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 语音通话成员宫格：每个 userId 一格，自己排第一格；1 人一列，2–4 人两列，更多三列，整体居中
 */
public class TRTCAudioLayoutManager extends ViewGroup {

    private String mSelfUserId;

    public TRTCAudioLayoutManager(Context context) {
        super(context);
    }

    public TRTCAudioLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMySelfUserId(String userId) {
        mSelfUserId = userId;
    }

    /**
     * 取得 userId 的格子，没有时新建
     */
    public TRTCAudioLayout allocAudioCallLayout(String userId) {
        TRTCAudioLayout layout = findAudioCallLayout(userId);
        if (layout == null) {
            layout = new TRTCAudioLayout(getContext());
            layout.setTag(userId);
            // The caller's own tile goes in at index 0 so it takes the first cell. Everyone else's
            // tile is appended in the order they arrive.
            addView(layout, userId.equals(mSelfUserId) ? 0 : getChildCount());
        }
        return layout;
    }

    /**
     * userId 的格子；空 userId 表示自己（TRTC 回调本地音量时 userId 为空）
     */
    public TRTCAudioLayout findAudioCallLayout(String userId) {
        String id = TextUtils.isEmpty(userId) ? mSelfUserId : userId;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getTag().equals(id)) return (TRTCAudioLayout) getChildAt(i);
        }
        return null;
    }

    public void recyclerAudioCallLayout(String userId) {
        View layout = findAudioCallLayout(userId);
        if (layout != null) removeView(layout);
    }

    public int getCount() {
        return getChildCount();
    }

    private int columns() {
        int n = getChildCount();
        // For example, 1 tile gives 1 column, 3 tiles give 2, and 5 tiles give 3.
        return n <= 1 ? 1 : n <= 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = MeasureSpec.makeMeasureSpec(width / 3, MeasureSpec.AT_MOST);
        measureChildren(cell, cell);
        // Ceiling division. For example, 5 tiles in 3 columns give 2 rows, so the height requested
        // is two thirds of the width, limited by the parent's spec.
        int rows = (getChildCount() + columns() - 1) / columns();
        setMeasuredDimension(width, resolveSize(rows * width / 3, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int n = getChildCount(), columns = columns(), cell = (r - l) / 3;
        int rows = (n + columns - 1) / columns;
        // Centres the block of rows vertically, but never starts above the top edge.
        int top = Math.max(0, ((b - t) - rows * cell) / 2);
        for (int i = 0; i < n; i++) {
            View child = getChildAt(i);
            // Counts the tiles in this tile's row. Full rows hold columns tiles; the last row
            // holds the remainder. For example, 5 tiles in 3 columns put 2 in the second row, and
            // that row is centred on its own.
            int inRow = Math.min(columns, n - i / columns * columns);
            // The row's left edge centred in the width, plus the column offset, plus centring the
            // child inside its cell.
            int left = ((r - l) - inRow * cell) / 2 + i % columns * cell + (cell - child.getMeasuredWidth()) / 2;
            int y = top + i / columns * cell + (cell - child.getMeasuredHeight()) / 2;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }
}
