package com.milelia.murdermystery.support.utils.file;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/** Names for new files: the time to the millisecond and a counter, so two names never repeat in one run. */
public class FileNameHelper {
    private static final AtomicInteger COUNTER = new AtomicInteger();

    public static String newFileName() {
        return new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(new Date()) + "_"
                + COUNTER.incrementAndGet();
    }
}
