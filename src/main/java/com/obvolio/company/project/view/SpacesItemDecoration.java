/*
 * Gives every RecyclerView item a bottom gap of space pixels. When includeTop is set, the first
 * adapter item also gets a top gap of the same size, so the list's edges match the gaps between
 * items.
 */
package com.obvolio.company.project.view;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表项间距：每项下方留 space；includeTop 为 true 时第一项上方也留 space
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;
    private final boolean includeTop;

    public SpacesItemDecoration(int space) {
        this(space, false);
    }

    public SpacesItemDecoration(int space, boolean includeTop) {
        this.space = space;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.bottom = space;
        // getChildAdapterPosition is NO_POSITION for a view that is being removed, so such a view
        // gets no top gap.
        if (includeTop && parent.getChildAdapterPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
