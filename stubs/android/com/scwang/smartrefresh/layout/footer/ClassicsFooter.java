// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout).
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void setPrimaryColors(int... colors) {
    }
}
