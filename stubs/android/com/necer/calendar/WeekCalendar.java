// Stand-in for NCalendar's com.necer.calendar.WeekCalendar (not served): the seven days (Sunday
// first) of one week; tapping a day selects it. The listener hears the first showing (INITIALIZE:
// today, or no date in SINGLE_DEFAULT_UNCHECKED mode), each tap (CLICK) and each jumpDate (API).
package com.necer.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.necer.enumeration.CheckModel;
import com.necer.enumeration.DateChangeBehavior;
import com.necer.listener.OnCalendarChangedListener;

import org.joda.time.LocalDate;

public class WeekCalendar extends BaseCalendar {
    private final LocalDate today = LocalDate.now();
    private final TextView[] days = new TextView[7];
    private LocalDate weekStart;
    private LocalDate selected;
    private boolean checkToday = true;
    private OnCalendarChangedListener listener;

    public WeekCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Only one week is laid out and it cannot be swiped; NCalendar's WeekCalendar pages
        // between weeks by swiping, while here only a tap or jumpDate moves to another week.
        for (int i = 0; i < 7; i++) {
            int index = i;
            days[i] = new TextView(context);
            days[i].setGravity(Gravity.CENTER);
            days[i].setPadding(0, 20, 0, 20);
            days[i].setOnClickListener(v -> select(weekStart.plusDays(index), DateChangeBehavior.CLICK));
            addView(days[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        show(today);
    }

    public void setCheckMode(CheckModel checkModel) {
        checkToday = checkModel != CheckModel.SINGLE_DEFAULT_UNCHECKED;
        show(weekStart);
    }

    public void setOnCalendarChangedListener(OnCalendarChangedListener listener) {
        this.listener = listener;
        post(() -> notifyChange(checked(), DateChangeBehavior.INITIALIZE));
    }

    /** Selects the date "yyyy-MM-dd" as the real calendar's jumpDate does. */
    public void jumpDate(String formatDate) {
        select(LocalDate.parse(formatDate), DateChangeBehavior.API);
    }

    private LocalDate checked() {
        return selected != null || !checkToday ? selected : today;
    }

    private void select(LocalDate date, DateChangeBehavior behavior) {
        selected = date;
        show(date);
        notifyChange(date, behavior);
    }

    private void show(LocalDate date) {
        weekStart = date.minusDays(date.getDayOfWeek() % 7);
        for (int i = 0; i < 7; i++) {
            LocalDate day = weekStart.plusDays(i);
            boolean isChecked = day.equals(checked());
            days[i].setText(String.valueOf(day.getDayOfMonth()));
            // The colours are fixed here, where NCalendar draws each day with a painter styled by
            // the calendar's attributes.
            days[i].setTextColor(isChecked ? Color.WHITE : day.equals(today) ? Color.RED : Color.BLACK);
            days[i].setBackgroundColor(isChecked ? Color.RED : Color.TRANSPARENT);
        }
    }

    private void notifyChange(LocalDate date, DateChangeBehavior behavior) {
        LocalDate shown = date != null ? date : weekStart;
        if (listener != null) listener.onCalendarChange(this, shown.getYear(), shown.getMonthOfYear(), date, behavior);
    }
}
