/*
 * Opens picker dialogs styled with one cancel and submit colour and hands the choice back through
 * PickerCallback: dates as strings in a given pattern, options as the picked items. The shared
 * instance holds no state, so each call builds and shows a fresh picker for the Context it gets.
 */
package com.obvolio.company.project.util;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.obvolio.company.project.R;

import java.util.List;

public class PickerViewUtil {

    private static PickerViewUtil instance = null;

    private PickerViewUtil(){}

    public static PickerViewUtil mInstance() {
        if(instance == null) {
            synchronized(PickerViewUtil.class) {
                if (instance == null) {
                    instance = new PickerViewUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 时间选择器
     * @param context
     * @param pickerCallback
     */
    public void showTimePicker(Context context,PickerCallback pickerCallback){
        // The chosen Date is formatted with the yyyy-MM-dd pattern before timeCallback gets it, so
        // only the day part reaches the caller.
        TimePickerView pvTime = new TimePickerBuilder(context, (date, v) -> pickerCallback.timeCallback(TimeUtils.date2String(date,"yyyy-MM-dd")))
                .setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                .setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                .build();
        pvTime.show(true);
    }


    /**
     * 时间选择器
     * @param context
     * @param pickerCallback
     * @param timeFormat
     */
    public void showTimePicker(Context context,String timeFormat,PickerCallback pickerCallback){
        // Same picker, but the caller's pattern formats the Date, so a pattern such as HH:mm
        // passes back only the time even though the picker shows a date.
        TimePickerView pvTime = new TimePickerBuilder(context, (date, v) -> pickerCallback.timeCallback(TimeUtils.date2String(date,timeFormat)))
                .setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                .setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                .build();
        pvTime.show(true);
    }

    /**
     * 时间选择器
     * @param context
     * @param pickerCallback
     */
    public void showTimeDatePicker(Context context,PickerCallback pickerCallback){
        // setType turns on year, month, day, hour and minute columns and hides seconds, matching
        // the yyyy-MM-dd HH:mm string passed back.
        TimePickerView pvTime = new TimePickerBuilder(context, (date, v) -> pickerCallback.timeCallback(TimeUtils.date2String(date,"yyyy-MM-dd HH:mm")))
                .setType(new boolean[]{true, true, true, true, true, false})
                .setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                .setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                .build();
        pvTime.show(true);
    }

    /**
     * 条件选择器
     * @param context
     * @param firstList
     * @param secondList 为空时 跳过该选择器
     * @param thirdList 为空时 跳过该选择器
     * @param pickerCallback
     * @param <T>
     */
    public <T> void showOptionsPicker(Context context,List<T> firstList, List<List<T>> secondList, List<List<List<T>>> thirdList,PickerCallback pickerCallback){
        // Selected indexes map back to items: options1 indexes firstList, options2 indexes
        // secondList.get(options1), options3 indexes thirdList.get(options1).get(options2); for
        // example 1, 0, 2 give firstList.get(1), secondList.get(1).get(0) and
        // thirdList.get(1).get(0).get(2).
        OptionsPickerView<T> pvOptions = new OptionsPickerBuilder(context, (options1, options2, options3, v) -> {

            // A null secondList means one column, so the second and third items come back null and
            // thirdList is ignored even if given.
            if (secondList == null){
                pickerCallback.optionsCallback(firstList.get(options1),null,null);
            }else if (thirdList == null){
                pickerCallback.optionsCallback(firstList.get(options1),secondList.get(options1).get(options2),null);
            }else {
                pickerCallback.optionsCallback(firstList.get(options1),secondList.get(options1).get(options2),thirdList.get(options1).get(options2).get(options3));
            }
        })
                .setCancelColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                .setSubmitColor(ContextCompat.getColor(context, R.color.color_FCCF3B))
                .build();
        // The levels set here follow the same null checks as the callback, so the columns shown
        // match what the callback reads.
        if (secondList == null){
            pvOptions.setPicker(firstList);
        }else if (thirdList == null){
            pvOptions.setPicker(firstList,secondList);
        }else {
            pvOptions.setPicker(firstList,secondList,thirdList);
        }

        pvOptions.show(true);
    }

    public interface PickerCallback{
        void timeCallback(String date);
        <T>void optionsCallback(T first, T second, T third);
    }

}
