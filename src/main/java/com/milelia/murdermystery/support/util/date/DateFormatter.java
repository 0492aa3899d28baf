package com.milelia.murdermystery.support.util.date;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the server's "yyyy-MM-dd HH:mm:ss" strings (created_at, published_at, send_at...).
 * parse/parseDate give null for an empty or unreadable string, and format/formatDate of a null date
 * give "". The one-argument format/formatDate/formatTime show a server time relative to now:
 * "刚刚", "n分钟前", "n小时前", "n天前" (under 30 days), else the date "yyyy-MM-dd"; a string that
 * does not parse is shown as it is.
 */
public class DateFormatter {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    public static Date parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(SERVER_PATTERN, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date parseDate(String text) {
        return parse(text);
    }

    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date, String pattern) {
        return format(date, pattern);
    }

    public static String format(String serverTime) {
        return formatTime(serverTime);
    }

    public static String formatDate(String serverTime) {
        return formatTime(serverTime);
    }

    public static String formatTime(String serverTime) {
        Date date = parse(serverTime);
        if (date == null) {
            return serverTime == null ? "" : serverTime;
        }
        long passed = System.currentTimeMillis() - date.getTime();
        if (passed < MINUTE) {
            return "刚刚";
        } else if (passed < HOUR) {
            return passed / MINUTE + "分钟前";
        } else if (passed < DAY) {
            return passed / HOUR + "小时前";
        } else if (passed < 30 * DAY) {
            return passed / DAY + "天前";
        }
        return format(date, "yyyy-MM-dd");
    }

    /** The current time as a server-style string. */
    public static String now() {
        return format(new Date(), SERVER_PATTERN);
    }

    /** The current time as digits only, for file names. */
    public static String getCurrentTimeString() {
        return format(new Date(), "yyyyMMddHHmmss");
    }

    /** Whole days from the first date to the second (negative when the second is earlier). */
    public static int daysBetween(Date from, Date to) {
        return (int) ((to.getTime() - from.getTime()) / DAY);
    }
}
