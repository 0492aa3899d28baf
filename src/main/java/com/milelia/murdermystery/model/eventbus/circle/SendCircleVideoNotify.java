package com.milelia.murdermystery.model.eventbus.circle;

/**
 * The end of one upload of a video topic: the video itself (isVideo) or its cover, and the URL it
 * got.
 */
public class SendCircleVideoNotify {
    private final boolean video;
    private final boolean success;
    private final String url;

    public SendCircleVideoNotify(boolean video, boolean success, String url) {
        this.video = video;
        this.success = success;
        this.url = url;
    }

    public boolean isVideo() {
        return video;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getUrl() {
        return url;
    }
}
