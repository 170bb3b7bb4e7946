/*
 * Formats and compares dates in the device's default time zone. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between threads. Parse failures are logged and
 * answered with the input, 0 or an empty string, depending on the method. Day counts use
 * startOfDay to move both ends to local midnight before dividing by DAY_MILLIS.
 */
package com.caldanor.icity.base.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间格式化工具
 */
public class DateTimeUtil {
    private static final String TAG = "DateTimeUtil";
    /**
     * 86,400,000 milliseconds; the long factor makes the product a long.
     */
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /**
     * 今天，如 2020-01-01
     */
    public static String formatTodayDate1() {
        return format("yyyy-MM-dd", new Date());
    }

    /**
     * 当前时间，如 2020-01-01 08:30:00
     */
    public static String formatTodayDate2() {
        return format("yyyy-MM-dd HH:mm:ss", new Date());
    }

    /**
     * 文件名用时间戳，如 20200101083000
     */
    public static String getFileTimestamp() {
        return format("yyyyMMddHHmmss", new Date());
    }

    /**
     * 毫秒时间 -> 2020-01-01 08:30
     */
    public static String formatDate1(long time) {
        return format("yyyy-MM-dd HH:mm", new Date(time));
    }

    /**
     * 毫秒时间 -> 2020-01-01 08:30
     */
    public static String getDataFromLong(long time) {
        return format("yyyy-MM-dd HH:mm", new Date(time));
    }

    /**
     * 毫秒时间 -> 2020-01-01
     */
    public static String getDataFromLong3(long time) {
        return format("yyyy-MM-dd", new Date(time));
    }

    /**
     * 20200101 -> 2020年01月01日
     */
    public static String formateDate(String date) {
        try {
            // Parses the compact digits, then reformats them; text that does not parse comes back
            // unchanged.
            return format("yyyy年MM月dd日", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            LogProxy.w(TAG, "formateDate: " + date, e);
            return date;
        }
    }

    /**
     * 2020年01月01日 -> 20200101
     */
    public static String formateDateR(String date) {
        try {
            return format("yyyyMMdd", new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            LogProxy.w(TAG, "formateDateR: " + date, e);
            return date;
        }
    }

    /**
     * 两个日期（yyyy-MM-dd）相隔的天数，newDate 早于 oldDate 时为负数，无法解析时为 0
     */
    public static long getDeff(String oldDate, String newDate) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            // Integer division truncates toward zero, e.g. an oldDate two days before newDate
            // gives 2, and swapping them gives -2. Only ParseException is caught.
            return (format.parse(newDate).getTime() - format.parse(oldDate).getTime()) / DAY_MILLIS;
        } catch (ParseException e) {
            LogProxy.w(TAG, "getDeff: " + oldDate + " " + newDate, e);
            return 0;
        }
    }

    /**
     * 从 time（毫秒）到今天的天数，当天为第 1 天
     */
    public static int calculateDays(long time) {
        // Both ends are moved to local midnight, so any time earlier today gives 1 and any time
        // yesterday gives 2, whatever the hour.
        return (int) ((startOfDay(System.currentTimeMillis()) - startOfDay(time)) / DAY_MILLIS) + 1;
    }

    /**
     * 到期剩余天数（yyyy-MM-dd），已过期为负数；"长期"有效返回 "days"；为空或无法解析返回 ""
     */
    public static String expireDays(String expireDate) {
        if (TextUtils.isEmpty(expireDate)) {
            return "";
        }
        // Checked before parsing, so the long-term value never reaches the date parser.
        if (expireDate.contains("长期")) {
            return "days";
        }
        try {
            long expire = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(expireDate).getTime();
            // The parsed date is midnight of the expiry day; e.g. expiry today gives "0", tomorrow
            // "1" and yesterday "-1".
            return String.valueOf((expire - startOfDay(System.currentTimeMillis())) / DAY_MILLIS);
        } catch (ParseException e) {
            LogProxy.w(TAG, "expireDays: " + expireDate, e);
            return "";
        }
    }

    /**
     * Local midnight of the day that contains time, in the default time zone.
     */
    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
