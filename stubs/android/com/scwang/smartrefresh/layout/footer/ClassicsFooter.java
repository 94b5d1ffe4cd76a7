// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout): the text bar SmartRefreshLayout
// shows while it loads more; the primary colours are its background and text colour.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        setGravity(Gravity.CENTER);
        setText("正在加载...");
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
        if (colors.length > 0) setBackgroundColor(colors[0]);
        if (colors.length > 1) setTextColor(colors[1]);
    }
}
