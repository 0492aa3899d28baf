/*
 * Static helpers that turn times into display strings. formatDuration formats milliseconds as
 * minutes and seconds. The two relative formatters take Unix seconds and compare them with one
 * Calendar that starts at the current time and is moved back step by step: the start of today, the
 * start of yesterday, then January 1 of this year. The first boundary the time falls after picks
 * the format. The year, month, day and yesterday labels come from string resources through
 * YokaApplication.appContext, so that context must be set before these are called.
 */
package com.milelia.murdermystery.friend.util;

import com.milelia.murdermystery.R;
import com.milelia.murdermystery.YokaApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatter {
    private TimeFormatter() {
    }

    public static String formatDuration(Long duration) {
        // SimpleDateFormat.format accepts a Number as milliseconds. The mm field only holds
        // minutes within an hour, so 3,725,000 ms (1 h 2 min 5 s) prints as "02:05".
        return (new SimpleDateFormat("mm:ss")).format(duration);
    }

    /**
     * 秒级时间戳格式化：今天显示HH:mm，昨天显示"昨天"，今年显示M月d日，其余显示yyyy年MM月dd日
     */
    public static String formatRelativeTime(long timestamp) {
        // 0 means no time, and gives an empty string.
        if (timestamp == 0) {
            return "";
        }

        Calendar fixCalendar = Calendar.getInstance();
        // Converts seconds to milliseconds; for example, 1,700,000,000 s becomes 1,700,000,000,000
        // ms.
        fixCalendar.setTimeInMillis(timestamp * 1000);
        Date fixDate = fixCalendar.getTime();

        Calendar now = Calendar.getInstance();
        // Moves now to 23:59 today, leaving seconds unchanged. A time later than that, meaning a
        // time on a future day, gets the full year-month-day form.
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        if (now.before(fixCalendar)) {
            SimpleDateFormat formatFixDate = new SimpleDateFormat("yyyy" + YokaApplication.appContext.getResources().getString(R.string.time_year) + "MM" + YokaApplication.appContext.getResources().getString(R.string.time_month) + "dd" + YokaApplication.appContext.getResources().getString(R.string.time_day));
            return formatFixDate.format(fixDate);
        }

        // Moves now to midnight today. Because before() is strict, a time exactly at 00:00:00.000
        // is not counted as today and falls through to the yesterday check.
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        if (now.before(fixCalendar)) {
            SimpleDateFormat formatFixDate = new SimpleDateFormat("HH:mm");
            return formatFixDate.format(fixDate);
        }

        // Now is yesterday's midnight; anything after it and before today shows the yesterday
        // label.
        now.add(Calendar.DATE, -1);
        if (now.before(fixCalendar)) {
            return YokaApplication.appContext.getResources().getString(R.string.time_yesterday);
        }

        // Restores today's date, then jumps to January 1 at midnight. Times later this year drop
        // the year ("M month d day"); older times keep it.
        now.add(Calendar.DATE, 1);
        now.set(Calendar.DATE, 1);
        now.set(Calendar.MONTH, 0);
        if (now.before(fixCalendar)) {
            SimpleDateFormat formatFixDate = new SimpleDateFormat("M" + YokaApplication.appContext.getResources().getString(R.string.time_month) + "d" + YokaApplication.appContext.getResources().getString(R.string.time_day));
            return formatFixDate.format(fixDate);
        } else {
            SimpleDateFormat formatFixDate = new SimpleDateFormat("yyyy" + YokaApplication.appContext.getResources().getString(R.string.time_year) + "MM" + YokaApplication.appContext.getResources().getString(R.string.time_month) + "dd" + YokaApplication.appContext.getResources().getString(R.string.time_day));
            return formatFixDate.format(fixDate);
        }
    }

    /**
     * 秒级时间戳格式化，同上但附带HH:mm
     */
    public static String formatRelativeDateTime(long timestamp) {
        if (timestamp == 0) {
            return "";
        }

        Calendar fixCalendar = Calendar.getInstance();
        fixCalendar.setTimeInMillis(timestamp * 1000);
        Date fixDate = fixCalendar.getTime();

        Calendar now = Calendar.getInstance();
        // Unlike formatRelativeTime, any time not earlier than the current moment, including this
        // very instant, gets the full date with no clock time.
        if (!now.after(fixCalendar)) {
            SimpleDateFormat formatFixDate = new SimpleDateFormat("yyyy" + YokaApplication.appContext.getResources().getString(R.string.time_year) + "MM" + YokaApplication.appContext.getResources().getString(R.string.time_month) + "dd" + YokaApplication.appContext.getResources().getString(R.string.time_day));
            return formatFixDate.format(fixDate);
        }

        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        now.set(Calendar.MILLISECOND, 0);
        if (now.before(fixCalendar)) {
            SimpleDateFormat formatFixDate = new SimpleDateFormat("HH:mm");
            return formatFixDate.format(fixDate);
        }

        now.add(Calendar.DATE, -1);
        if (now.before(fixCalendar)) {
            SimpleDateFormat formatFixDate = new SimpleDateFormat("HH:mm");
            // Yesterday's label, a space, then HH:mm.
            return YokaApplication.appContext.getResources().getString(R.string.time_yesterday) + " " + formatFixDate.format(fixDate);
        }

        now.add(Calendar.DATE, 1);
        now.set(Calendar.DATE, 1);
        now.set(Calendar.MONTH, 0);
        if (now.before(fixCalendar)) {
            SimpleDateFormat formatFixDate = new SimpleDateFormat("M" + YokaApplication.appContext.getResources().getString(R.string.time_month) + "d" + YokaApplication.appContext.getResources().getString(R.string.time_day) + " HH:mm");
            return formatFixDate.format(fixDate);
        } else {
            // Times before this year get the full date followed by HH:mm.
            SimpleDateFormat formatFixDate = new SimpleDateFormat("yyyy" + YokaApplication.appContext.getResources().getString(R.string.time_year) + "MM" + YokaApplication.appContext.getResources().getString(R.string.time_month) + "dd" + YokaApplication.appContext.getResources().getString(R.string.time_day) + " HH:mm");
            return formatFixDate.format(fixDate);
        }
    }


}
