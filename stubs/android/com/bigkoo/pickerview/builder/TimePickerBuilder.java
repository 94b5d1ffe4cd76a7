// Stand-in for Android-PickerView (com.bigkoo.pickerview).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

public class TimePickerBuilder {
    public TimePickerBuilder(Context context, OnTimeSelectListener listener) { }
    public TimePickerBuilder setType(boolean[] type) { return this; }
    public TimePickerBuilder setTitleText(String title) { return this; }
    public TimePickerBuilder setCancelColor(int color) { return this; }
    public TimePickerBuilder setSubmitColor(int color) { return this; }
    public TimePickerView build() { return new TimePickerView(); }
}
