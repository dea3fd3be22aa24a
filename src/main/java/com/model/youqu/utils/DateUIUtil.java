/*
 * Converts between epoch timestamps and display strings. The formatting methods take seconds and
 * multiply by 1000 for Date, using the device's default locale and time zone. changeStrFromTime2
 * instead picks a relative phrase from the timestamp's age. The two parsers read strings as GMT+8
 * wall time and return milliseconds, or 0 when parsing fails.
 */
package com.model.youqu.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUIUtil {

    /**
     * The durations below are in seconds, to match the second-based timestamps.
     */
    public static final long HOUR = 3600;

    public static final long DAY = 24 * HOUR;

    public static final long TWO_DAY = 2 * DAY;

    public static final long YEAR = 365 * DAY;

    public static final long MINUTE = 60;

    public static String changeStrFromTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
        String res = format.format(new Date(time * 1000L));
        return res;
    }

    public static String changeStrFromTime2(long time) {
        long nowTime = System.currentTimeMillis() / 1000;
        long dtime = nowTime - time;
        // Each threshold is inclusive: a dtime of 125 gives 125 / 60 = 2 minutes, and exactly 3600
        // still falls in the minute branch as 60 minutes. A future time gives a negative dtime and
        // also lands here.
        if (dtime <= MINUTE) {
            return "刚刚";
        }

        if (dtime <= HOUR) {
            return (dtime / MINUTE) + "分钟前";
        }

        if (dtime <= DAY) {
            return (dtime / HOUR) + "小时前";
        }

        if (dtime <= TWO_DAY) {
            return "昨天";
        }

        String res;
        // Within 365 days the year is left out; older times include it.
        if (dtime < YEAR) {
            res = new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(
                    new Date(time * 1000L));
        } else {
            res = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault()).format(
                    new Date(time * 1000L));
        }

        return res;
    }

    public static String changeStrFromTime3(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String res = format.format(new Date(time * 1000));
        return res;
    }

    public static String changeStrFromTime4(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String res = format.format(new Date(time * 1000));
        return res;
    }

    public static long changeTimeFromStr(String time) {
        long res = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date date = sdf.parse(time);
            // getTime is in milliseconds, unlike the seconds taken by the formatters, so callers
            // converting back must divide by 1000.
            res = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static long changeTimeFromStr2(String time) {
        long res = 0L;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            Date date = sdf.parse(time);
            res = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }
}
