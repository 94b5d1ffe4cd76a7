// Stand-in for Android-PickerView (com.bigkoo.pickerview).
package com.bigkoo.pickerview.view;

public class TimePickerView extends BasePickerView {
}
