// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout).
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    public SmartRefreshLayout(Context context) { this(context, null); }
    public SmartRefreshLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) { }
    public static void setDefaultRefreshFooterCreator(DefaultRefreshFooterCreator creator) { }
    @Override public RefreshLayout setPrimaryColorsId(int... primaryColorId) { return this; }
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) { return this; }
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) { return this; }
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) { return this; }
    public RefreshLayout finishRefresh() { return this; }
    public RefreshLayout finishRefresh(boolean success) { return this; }
    public RefreshLayout finishLoadMore() { return this; }
    public RefreshLayout finishLoadMore(boolean success) { return this; }
    public RefreshLayout setNoMoreData(boolean noMoreData) { return this; }
    public RefreshLayout setEnableLoadMore(boolean enabled) { return this; }
    public RefreshLayout setEnableOverScrollDrag(boolean enabled) { return this; }
    public RefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) { return this; }
    public RefreshState getState() { return RefreshState.None; }
    public boolean autoRefresh() { return false; }
    public boolean autoLoadMore() { return false; }
}
