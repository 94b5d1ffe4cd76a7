/*
 * An ExpandableListView that always measures with an AT_MOST height of Integer.MAX_VALUE >> 2.
 * This makes the list take the full height of all its rows and leaves scrolling to an enclosing
 * scroll view. The shift keeps the size inside MeasureSpec's size bits.
 */
package com.obvolio.company.project.view.expandableListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 放在 ScrollView 中的 ExpandableListView：按内容全部展开高度，不自己滚动
 */
public class NestedExpandaleListView extends ExpandableListView {

    public NestedExpandaleListView(Context context) {
        super(context);
    }

    public NestedExpandaleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
