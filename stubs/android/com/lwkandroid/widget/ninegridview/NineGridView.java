// Stand-in for NineGridView (com.lwkandroid.widget.ninegridview).
package com.lwkandroid.widget.ninegridview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class NineGridView extends FrameLayout {
    private final List<NineGridBean> dataList = new ArrayList<>();
    public NineGridView(Context context) { this(context, null); }
    public NineGridView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setImageLoader(INineGridImageLoader loader) { }
    public void setColumnCount(int count) { }
    public void setIsEditMode(boolean editMode) { }
    public void setMaxNum(int maxNum) { }
    public void setSpaceSize(int dpValue) { }
    public void setIcDeleteResId(int resId) { }
    public void setRatioOfDeleteIcon(float ratio) { }
    public void setIcAddMoreResId(int resId) { }
    public void setSingleImageWidth(int dpValue) { }
    public void setSingleImageRatio(float ratio) { }
    public void setDataList(List<NineGridBean> list) { }
    public void addDataList(List<NineGridBean> list) { }
    public List<NineGridBean> getDataList() { return dataList; }
    public void setOnItemClickListener(onItemClickListener listener) { }

    public interface onItemClickListener {
        void onNineGirdAddMoreClick(NineGridView view, int count);
        void onNineGirdItemClick(int position, NineGridBean bean, NineGirdImageContainer container);
        void onNineGirdItemDeleted(int position, NineGridBean bean, NineGirdImageContainer container);
    }
}
