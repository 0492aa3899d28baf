/*
 * Implements the PlaylistCore player interface with an android.media.MediaPlayer for audio items.
 * playItem creates a new player for each item, and every other control does nothing while no
 * player exists.
 */
package com.milelia.murdermystery.module.circle.exomedia.player;

import android.content.Context;
import android.media.MediaPlayer;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.milelia.murdermystery.module.circle.exomedia.data.MediaItem;

/**
 * Plays the playlist's audio items; registered by the media service while it runs.
 */
public class AudioApi implements MediaPlayerApi<MediaItem> {
    private final Context context;
    /**
     * Null before the first item, after release, or when MediaPlayer.create failed.
     */
    private MediaPlayer mediaPlayer;

    public AudioApi(Context context) {
        this.context = context;
    }

    @Override
    public boolean handlesItem(MediaItem item) {
        return item.getMediaType() == MediaItem.MEDIA_TYPE_AUDIO;
    }

    @Override
    public void playItem(MediaItem item) {
        // The previous player is released first, so only one is held at a time.
        release();
        // create prepares synchronously and returns null on failure, such as an unreachable URL;
        // nothing plays then.
        mediaPlayer = MediaPlayer.create(context, android.net.Uri.parse(item.getMediaUrl()));
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void seekTo(long milliseconds) {
        if (mediaPlayer != null) {
            // Narrowed to int because MediaPlayer.seekTo takes int milliseconds; positions beyond
            // about 24.8 days would overflow.
            mediaPlayer.seekTo((int) milliseconds);
        }
    }

    @Override
    public boolean isPlaying() {
        // Reports false, rather than failing, when no player exists.
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Nulled so later calls see no player and a second release does nothing.
            mediaPlayer = null;
        }
    }
}
