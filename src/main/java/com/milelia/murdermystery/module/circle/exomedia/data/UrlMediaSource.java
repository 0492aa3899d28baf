package com.milelia.murdermystery.module.circle.exomedia.data;

/**
 * The album's name for a {@link VideoSource}.
 */
public class UrlMediaSource extends VideoSource {

    public UrlMediaSource(String title, String mediaUrl) {
        super(title, mediaUrl);
    }
}
