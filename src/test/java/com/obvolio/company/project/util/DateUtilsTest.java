/*
 * Checks that DateUtils.getMonth and getWeek return the first and last date of a range as
 * yyyy-MM-dd strings, with each week running Monday to Sunday.
 */
package com.obvolio.company.project.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/**
 * 翻周、翻月时调用方只改 day / month，不动 year：越界的日、月要顺延到相邻的年月
 */
public class DateUtilsTest {

    @Test
    public void monthRollsOverYear() {
        assertArrayEquals(new String[]{"2025-01-01", "2025-01-31"}, DateUtils.getMonth(2024, 13));
        assertArrayEquals(new String[]{"2023-12-01", "2023-12-31"}, DateUtils.getMonth(2024, 0));
        // 2024 is a leap year, so February ends on the 29th.
        assertArrayEquals(new String[]{"2024-02-01", "2024-02-29"}, DateUtils.getMonth(2024, 2));
    }

    @Test
    public void weekIsMondayToSundayAcrossMonthAndYear() {
        // 2024-03-00 = 2024-02-29（周四）
        assertArrayEquals(new String[]{"2024-02-26", "2024-03-03"}, DateUtils.getWeek(2024, 3, 0));
        // 2024-01-(-3) = 2023-12-28
        assertArrayEquals(new String[]{"2023-12-25", "2023-12-31"}, DateUtils.getWeek(2024, 1, -3));
        // 2024-12-35 = 2025-01-04（周六）；周日 2024-12-29 属于上一周
        assertArrayEquals(new String[]{"2024-12-30", "2025-01-05"}, DateUtils.getWeek(2024, 12, 35));
        // 2024-12-29 is a Sunday, the last day of its week, so the range ends on it rather than
        // starting there.
        assertArrayEquals(new String[]{"2024-12-23", "2024-12-29"}, DateUtils.getWeek(2024, 12, 29));
    }
}
