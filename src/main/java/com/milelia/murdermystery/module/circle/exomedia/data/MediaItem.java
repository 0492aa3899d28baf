/*
 * Wraps a VideoSource as a PlaylistCore item, taking its URL and title from the source and
 * reporting one of two media types chosen by the audio flag.
 */
package com.milelia.murdermystery.module.circle.exomedia.data;

import com.devbrackets.android.playlistcore.api.PlaylistItem;

/**
 * One playlist entry: the source's URL and title, audio or video.
 */
public class MediaItem implements PlaylistItem {
    public static final int MEDIA_TYPE_AUDIO = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private final VideoSource source;
    private final boolean isAudio;

    public MediaItem(VideoSource source, boolean isAudio) {
        this.source = source;
        this.isAudio = isAudio;
    }

    @Override
    public String getMediaUrl() {
        return source.getMediaUrl();
    }

    @Override
    public String getTitle() {
        return source.getTitle();
    }

    @Override
    public int getMediaType() {
        // Players pick items by this value: true gives MEDIA_TYPE_AUDIO (1) and false gives
        // MEDIA_TYPE_VIDEO (2).
        return isAudio ? MEDIA_TYPE_AUDIO : MEDIA_TYPE_VIDEO;
    }
}
