// Stand-in for Android-PickerView (com.bigkoo.pickerview).
package com.bigkoo.pickerview.view;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    public void setPicker(List<T> options1Items) { }
    public void setPicker(List<T> options1Items, List<List<T>> options2Items) { }
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) { }
}
