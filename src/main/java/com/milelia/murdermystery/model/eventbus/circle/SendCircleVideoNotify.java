package com.milelia.murdermystery.model.eventbus.circle;

/** Posted when a topic's video (isVideo) or its cover picture has been uploaded, or has failed; url is where it now is. */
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
