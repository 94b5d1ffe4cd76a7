// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout): a header shown while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {
    View getView();

    void setPrimaryColors(int... colors);
}
