/*
 * Renders a vertical column of hour labels, one row per string in the data list, each row also
 * carrying a half-hour sub-layout.
 */
package com.obvolio.company.project.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.obvolio.company.project.R;

import java.util.List;

public class CalendarAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public CalendarAdapter(List<String> data) {
        super(R.layout.item_calendar, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, String item) {
        LinearLayout hour30layout = baseViewHolder.getView(R.id.layout_hour30);
        baseViewHolder.setText(R.id.tv_hour,item);
        // the last hour row has no half-hour line
        if(baseViewHolder.getLayoutPosition()==getData().size()-1){
            hour30layout.setVisibility(View.GONE);
        } else {
            hour30layout.setVisibility(View.VISIBLE);
        }
    }
}
