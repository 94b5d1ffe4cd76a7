// Stand-in for WheelView (com.contrarywind).
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    public WheelView(Context context) { this(context, null); }
    public WheelView(Context context, AttributeSet attrs) { super(context, attrs); }
    public void setCyclic(boolean cyclic) { }
    public void setAdapter(WheelAdapter adapter) { }
    public void setOnItemSelectedListener(OnItemSelectedListener listener) { }
    public void setCurrentItem(int index) { }
    public int getCurrentItem() { return 0; }
}
