/*
 * Builds and converts times in the default time zone: epoch-second ints for requests, and
 * "yyyy-MM-dd HH:mm:ss" strings for K-line dates.
 */
package com.obbero.tiaojiandan.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times sent to the server are epoch seconds (int); K-line dates are "yyyy-MM-dd HH:mm:ss".
 */
public class TimeUtil {

    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format() {
        // Creates a new formatter on every call, because SimpleDateFormat keeps parse state and
        // must not be shared across threads.
        return new SimpleDateFormat(PATTERN, Locale.getDefault());
    }

    /**
     * 当前时间（整分钟），作为 K 线推送的起始比较时间
     */
    public static String getStartTime() {
        Calendar calendar = Calendar.getInstance();
        // 10:23:45.678 becomes 10:23:00.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return format().format(calendar.getTime());
    }

    /**
     * days 天前的此刻，秒
     */
    public static int getYesterdayTime(int days) {
        // 24L keeps the product a long, so a large days value cannot overflow int before the
        // subtraction; days 1 gives now minus 86400.
        return (int) (System.currentTimeMillis() / 1000 - days * 24L * 60 * 60);
    }

    /**
     * 历史请求的结束时间，秒：当前整分钟再加一个周期（realCycle 分钟），使正在形成的那根 K 线也在范围内
     */
    public static int getMinTime(int realCycle) {
        // Integer division drops the seconds: at 10:23:45 this gives 10:23:00, and realCycle 5
        // then gives 10:28:00, in seconds.
        long minute = System.currentTimeMillis() / 1000 / 60 * 60;
        return (int) (minute + realCycle * 60L);
    }

    /**
     * 两个时间相差的分钟数（end - start），无法解析时返回 -1
     */
    public static int getGapMinutes(String start, String end) {
        try {
            SimpleDateFormat sdf = format();
            long gap = sdf.parse(end).getTime() - sdf.parse(start).getTime();
            // Truncates toward zero, so 10:00:00 to 10:01:59 gives 1; any exception, including one
            // from a null argument, gives -1.
            return (int) (gap / (60 * 1000));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * 解析后按 yyyy-MM-dd HH:mm:ss 重新格式化
     */
    public static String formatTime(String time) throws ParseException {
        SimpleDateFormat sdf = format();
        // Fields written with fewer digits come back padded, such as 9:3:0 as 09:03:00; input that
        // cannot be parsed throws ParseException to the caller.
        return sdf.format(sdf.parse(time));
    }

    /**
     * 给定日期之前 days 天，格式不变；无法解析时原样返回
     */
    public static String getSpecifiedDayBefore(String date, int days) {
        SimpleDateFormat sdf = format();
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(sdf.parse(date));
            // Subtracting days crosses the ends of months and years, so the first day of a month
            // minus one gives the last day of the month before, at the same time of day.
            calendar.add(Calendar.DAY_OF_MONTH, -days);
            return sdf.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /**
     * 按 pattern 解析的时间，秒；无法解析时返回 0
     */
    public static int stringToInt(String date, String pattern) {
        try {
            Date d = new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            // Milliseconds are divided down to seconds; the pattern is the caller's, not PATTERN.
            return (int) (d.getTime() / 1000);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
