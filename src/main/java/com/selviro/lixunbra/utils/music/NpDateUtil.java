/*
 * Date arithmetic for the step pages, all done with Calendar in the default time zone.
 */
package com.selviro.lixunbra.utils.music;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 计步页的日期计算
 */
public class NpDateUtil {

    public static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * days 天之后（负数为之前）
     */
    public static Date getTheDayAfterDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH rolls over the month and year: 3 days after the 30th of a 31-day
        // month is the 2nd of the next month.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * 本周之后第 weekOffset 周（负数为之前）的 7 天，周一到周日（与 week_arr 一致）
     */
    public static long[] getWeekdays(int weekOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.WEEK_OF_YEAR, weekOffset);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (d + 5) % 7 counts days since Monday:
        // Monday 2 gives 0, Sunday 1 gives 6. Each entry keeps the current time of day, not
        // midnight.
        int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -fromMonday);
        long[] days = new long[7];
        for (int i = 0; i < 7; i++) {
            days[i] = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * 本月之后第 monthOffset 月（负数为之前）的今天
     */
    public static Date afterMonthDate(int monthOffset) {
        Calendar calendar = Calendar.getInstance();
        // Calendar clamps the day: the 31st plus one month, landing in a 30-day month, gives the
        // 30th.
        calendar.add(Calendar.MONTH, monthOffset);
        return calendar.getTime();
    }

    /**
     * month 为 1-12
     */
    public static int getLastDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear resets the time fields. Calendar months are zero-based, hence month - 1; February
        // of a leap year gives 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
