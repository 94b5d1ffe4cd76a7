/*
 * Turns a message Date into a short Chinese label relative to now. It picks the first matching
 * case, from under a minute up to other years, and optionally appends the clock time.
 */
package com.obvolio.company.project.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 消息时间显示：一分钟内“刚刚”，今天“HH:mm”，昨天“昨天”，一周内“星期X”，今年“MM-dd”，更早“yyyy-MM-dd”
 */
public class MessageTimeUtil {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    /**
     * @param date            消息时间
     * @param mustIncludeTime 非今天的时间是否也带上“HH:mm”（聊天气泡为 true，会话列表为 false）
     */
    public static String getTimeStringAutoShort2(Date date, boolean mustIncludeTime) {
        long now = System.currentTimeMillis();
        long diff = now - date.getTime();
        // Future times have a negative diff, so they skip this check and fall through to the date
        // checks.
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        }
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(date);
        Calendar msg = Calendar.getInstance();
        msg.setTime(date);
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Counts whole days back from today's midnight, rounded up. A message at 23:00 yesterday
        // is 1 hour back, giving 1 (昨天). One at 23:00 two days ago is 25 hours back, giving 2.
        long days = (today.getTimeInMillis() - date.getTime() + 24 * 3600 * 1000L - 1) / (24 * 3600 * 1000L);
        String day;
        if (date.getTime() >= today.getTimeInMillis()) {
            return time;
        } else if (days == 1) {
            day = "昨天";
        } else if (days < 7) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives the WEEK index.
            day = WEEK[msg.get(Calendar.DAY_OF_WEEK) - 1];
        } else if (msg.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
            day = new SimpleDateFormat("MM-dd", Locale.getDefault()).format(date);
        } else {
            day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
        }
        return mustIncludeTime ? day + " " + time : day;
    }
}
