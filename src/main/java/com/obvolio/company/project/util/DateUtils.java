/*
 * Computes the first and last dates of a week or a month as yyyy-MM-dd strings. calendar builds a
 * Calendar from a 1-based month. getWeek passes that date to getFirstDayOfWeek and
 * getLastDayOfWeek, and getMonth reads the month's length from the Calendar.
 */
package com.obvolio.company.project.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 周、月起止日期（"yyyy-MM-dd"，周一为一周第一天）。
 * 月、日可以越界（如 13 月、0 日、-6 日），按日历顺延到相邻的年月。
 */
public class DateUtils {

    private static String format(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }

    private static Calendar calendar(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, so the result is midnight rather than the current time of
        // day.
        calendar.clear();
        calendar.set(year, month - 1, day);
        // Forces the fields to be recomputed, so out-of-range input is normalized before use:
        // (2024, 13, 0) becomes 2024-12-31.
        calendar.getTime();
        return calendar;
    }

    /**
     * 某天所在周的第一天和最后一天
     */
    public static String[] getWeek(int year, int month, int day) {
        Date date = calendar(year, month, day).getTime();
        return new String[]{format(getFirstDayOfWeek(date)), format(getLastDayOfWeek(date))};
    }

    /**
     * 某月第一天和最后一天，month 从 1 开始
     */
    public static String[] getMonth(int year, int month) {
        Calendar calendar = calendar(year, month, 1);
        String first = format(calendar.getTime());
        // getActualMaximum gives the real length of the month, for example 29 for February 2024.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new String[]{first, format(calendar.getTime())};
    }

    /**
     * 本周第一天（周一）
     */
    public static Date getFirstDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // 周日 1 → 往前 6 天，周一 2 → 0 天
        calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return calendar.getTime();
    }

    /**
     * 本周最后一天（周日）
     */
    public static Date getLastDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(getFirstDayOfWeek(date));
        calendar.add(Calendar.DAY_OF_MONTH, 6);
        return calendar.getTime();
    }
}
