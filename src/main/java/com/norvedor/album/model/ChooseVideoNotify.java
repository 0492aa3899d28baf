package com.norvedor.album.model;

/** Posted when the user picks a video: its path and the path of its cover picture. */
public class ChooseVideoNotify {
    private final String videoPath;
    private final String videoImgPath;

    public ChooseVideoNotify(String videoPath, String videoImgPath) {
        this.videoPath = videoPath;
        this.videoImgPath = videoImgPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public String getVideoImgPath() {
        return videoImgPath;
    }
}
