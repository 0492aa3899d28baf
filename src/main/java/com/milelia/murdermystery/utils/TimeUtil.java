package com.milelia.murdermystery.utils;

/**
 * Times for the hang-up log records (epoch seconds as text) and whole hours between two instants.
 */
public class TimeUtil {

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String now() {
        return getTimestamp();
    }

    /**
     * Whole hours from fromMs to toMs, both epoch milliseconds.
     */
    public static long getOffsetHours(long fromMs, long toMs) {
        return (toMs - fromMs) / (60 * 60 * 1000L);
    }
}
