// Stand-in for NCalendar's com.necer.calendar.BaseCalendar (not served): the base of its calendar
// views, a row of days here.
package com.necer.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public abstract class BaseCalendar extends LinearLayout {
    public BaseCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
