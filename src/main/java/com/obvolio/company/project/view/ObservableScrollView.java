/*
 * A NestedScrollView subclass that adds no behaviour of its own; both constructors only hand their
 * arguments to the superclass.
 */
package com.obvolio.company.project.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * 滚动容器
 */
public class ObservableScrollView extends NestedScrollView {

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
