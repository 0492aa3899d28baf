package com.milelia.murdermystery.model.eventbus.room;

/**
 * A scrolling notice for the room screens: its text, the pause between runs and how many runs.
 */
public class RefreshMarqueeMessageNotify {

    private final String message;
    private final int interval;
    private final int times;

    public RefreshMarqueeMessageNotify(String message, int interval, int times) {
        this.message = message;
        this.interval = interval;
        this.times = times;
    }

    public String getMessage() {
        return message;
    }

    public int getInterval() {
        return interval;
    }

    public int getTimes() {
        return times;
    }
}
