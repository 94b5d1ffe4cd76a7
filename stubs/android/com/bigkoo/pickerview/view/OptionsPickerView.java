// Stand-in for Android-PickerView (com.bigkoo.pickerview): one to three linked wheels; the second shows
// the sub-list of the first wheel's item, the third that of the second's. Confirm reports the indexes
// (0 for a level not shown).
package com.bigkoo.pickerview.view;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.view.WheelView;

import android.view.View;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final WheelView[] wheel = new WheelView[3];
    private List<List<T>> options2Items;
    private List<List<List<T>>> options3Items;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        listener = options.optionsSelectListener;
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheels.removeAllViews();
        int levels = options3Items != null ? 3 : options2Items != null ? 2 : 1;
        for (int i = 0; i < 3; i++) {
            int next = i + 1;
            wheel[i] = i < levels ? addWheel() : null;
            if (wheel[i] != null) wheel[i].setOnItemSelectedListener(index -> link(next));
        }
        wheel[0].setAdapter(new ArrayWheelAdapter<>(options1Items));
        link(1);
    }

    /** Refills the wheels from the given level down with the sub-lists of the items chosen above. */
    private void link(int level) {
        if (level == 1 && wheel[1] != null) {
            wheel[1].setAdapter(new ArrayWheelAdapter<>(sub(options2Items, current(0))));
            level = 2;
        }
        if (level == 2 && wheel[2] != null) {
            wheel[2].setAdapter(new ArrayWheelAdapter<>(sub(sub(options3Items, current(0)), current(1))));
        }
    }

    /**
     * A null list, a null entry or an index past the end gives an empty wheel in this stub,
     * whereas the library reads the sub-list by index with no such checks.
     */
    private static <E> List<E> sub(List<List<E>> lists, int index) {
        return lists != null && index < lists.size() && lists.get(index) != null ? lists.get(index) : Collections.emptyList();
    }

    private int current(int level) {
        return wheel[level] == null ? 0 : wheel[level].getCurrentItem();
    }

    @Override
    void onSubmit(View submit) {
        if (listener != null) listener.onOptionsSelect(current(0), current(1), current(2), submit);
    }
}
