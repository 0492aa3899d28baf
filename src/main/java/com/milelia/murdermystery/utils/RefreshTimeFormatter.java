/*
 * Formats a Date relative to the current moment by comparing calendar year and day of year. It
 * picks one of four SimpleDateFormat patterns and places the result into the caller's pattern with
 * String.format.
 */
package com.milelia.murdermystery.utils;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * "Last updated" text for the refresh header: the pattern's %s gets "HH:mm" for today,
 * "昨天 HH:mm" for yesterday, "MM-dd HH:mm" within the year and "yyyy-MM-dd HH:mm" before it.
 */
public class RefreshTimeFormatter extends DateFormat {

    private final String pattern;

    public RefreshTimeFormatter(String pattern) {
        this.pattern = pattern;
        setCalendar(Calendar.getInstance());
    }

    @Override
    public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String timePattern;
        // Year is checked first, so day-of-year numbers are only compared within one year. For
        // example, today on day 45 and the date on day 44 gives the yesterday pattern, while the
        // last day of the previous year takes the full-date branch.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            timePattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            timePattern = "HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) - then.get(Calendar.DAY_OF_YEAR) == 1) {
            timePattern = "昨天 HH:mm";
        } else {
            timePattern = "MM-dd HH:mm";
        }
        // A new SimpleDateFormat is built on each call and uses the default time zone.
        String time = new SimpleDateFormat(timePattern, Locale.CHINA).format(date);
        return toAppendTo.append(String.format(pattern, time));
    }

    @Override
    public Date parse(String source, ParsePosition pos) {
        return null;
    }
}
