// Stand-in for Android-PickerView (com.bigkoo.pickerview).
package com.bigkoo.pickerview.view;

public class BasePickerView {
    public void show(boolean withAnim) { }
    public void dismiss() { }
}
