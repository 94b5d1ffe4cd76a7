// Stand-in for Android-PickerView (com.bigkoo.pickerview): wheels for the fields the type names (year
// 1900-2100, month, day, hour, minute, second), set to now; the day wheel follows the chosen month.
// Confirm reports the chosen Date (fields not shown keep the current time's values).
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] UNITS = {"年", "月", "日", "时", "分", "秒"};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private final OnTimeSelectListener listener;
    private final WheelView[] wheel = new WheelView[6];
    private final Calendar now = Calendar.getInstance();

    public TimePickerView(PickerOptions options) {
        super(options);
        listener = options.timeSelectListener;
        for (int f = 0; f < 6; f++) {
            if (!options.type[f]) continue;
            wheel[f] = addWheel();
            int max = f == 0 ? 2100 : f == 1 ? 12 : f == 2 ? now.getActualMaximum(Calendar.DAY_OF_MONTH) : f == 3 ? 23 : 59;
            wheel[f].setAdapter(new ArrayWheelAdapter<>(numbers(f, max)));
            wheel[f].setCurrentItem(now.get(FIELDS[f]) + (f == 1 ? 1 : 0) - MIN[f]);
        }
        for (int f = 0; f < 2; f++) {
            if (wheel[f] != null) wheel[f].setOnItemSelectedListener(index -> fitDays());
        }
    }

    private static List<String> numbers(int field, int max) {
        List<String> list = new ArrayList<>();
        for (int v = MIN[field]; v <= max; v++) list.add(String.format(Locale.ROOT, "%02d%s", v, UNITS[field]));
        return list;
    }

    /** The date of the wheels, the day kept within its month. */
    private Calendar chosen() {
        Calendar date = (Calendar) now.clone();
        date.set(Calendar.DAY_OF_MONTH, 1);
        for (int f = 0; f < 6; f++) {
            if (wheel[f] != null && f != 2) date.set(FIELDS[f], MIN[f] + wheel[f].getCurrentItem() - (f == 1 ? 1 : 0));
        }
        int day = wheel[2] != null ? 1 + wheel[2].getCurrentItem() : now.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        return date;
    }

    private void fitDays() {
        if (wheel[2] == null) return;
        Calendar date = chosen();
        wheel[2].setAdapter(new ArrayWheelAdapter<>(numbers(2, date.getActualMaximum(Calendar.DAY_OF_MONTH))));
        wheel[2].setCurrentItem(date.get(Calendar.DAY_OF_MONTH) - 1);
    }

    @Override
    void onSubmit(View submit) {
        // The Date keeps the milliseconds of the moment the picker was built, while the library
        // parses its Date from the wheels' text to the second, so it has no milliseconds.
        if (listener != null) listener.onTimeSelect(chosen().getTime(), submit);
    }
}
