/*
 * Immutable pair of a title and a media URL; MediaItem reads both for the playlist players.
 */
package com.milelia.murdermystery.module.circle.exomedia.data;

/**
 * Title and URL of one video to play.
 */
public class VideoSource {
    private final String title;
    private final String mediaUrl;

    public VideoSource(String title, String mediaUrl) {
        this.title = title;
        this.mediaUrl = mediaUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getMediaUrl() {
        return mediaUrl;
    }
}
