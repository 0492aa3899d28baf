/*
 * Adapts an ExoMedia VideoView to the PlaylistCore MediaPlayerApi interface, so the playlist
 * manager can route video items to it. Every call forwards straight to the view, which holds all
 * playback state.
 */
package com.milelia.murdermystery.module.circle.exomedia.api;

import android.net.Uri;

import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.milelia.murdermystery.module.circle.exomedia.data.MediaItem;

/**
 * Plays the playlist's video items on an ExoMedia VideoView.
 */
public class VideoApi implements MediaPlayerApi<MediaItem> {
    protected final VideoView videoView;

    public VideoApi(VideoView videoView) {
        this.videoView = videoView;
    }

    @Override
    public boolean handlesItem(MediaItem item) {
        // Audio items return false here, so they are left to a player that handles audio, such as
        // AudioApi.
        return item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO;
    }

    @Override
    public void playItem(MediaItem item) {
        // Setting the URI replaces the previous source, and start follows at once, so a selected
        // item always begins playing.
        videoView.setVideoURI(Uri.parse(item.getMediaUrl()));
        videoView.start();
    }

    @Override
    public void play() {
        videoView.start();
    }

    @Override
    public void pause() {
        videoView.pause();
    }

    @Override
    public void stop() {
        videoView.stopPlayback();
    }

    @Override
    public void seekTo(long milliseconds) {
        videoView.seekTo(milliseconds);
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void release() {
        videoView.release();
    }
}
