// Stand-in for SmartRefreshLayout 1.1 (com.scwang.smartrefresh.layout): the layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Background colour and text colour of the header and footer, as colour resource ids. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
