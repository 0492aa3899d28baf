/*
 * Event carrying one flag that says whether video files may be picked in the album. The flag can
 * be changed after construction, and `toString` prints it.
 */
package com.milelia.murdermystery.model.eventbus.circle;

/**
 * Description: 过滤文件类型
 */

public class AlbumFilterFileTypeNotify {

    private boolean isCanSelectVideo;

    public AlbumFilterFileTypeNotify(boolean isCanSelectVideo) {
        this.isCanSelectVideo = isCanSelectVideo;
    }

    public boolean isCanSelectVideo() {
        return isCanSelectVideo;
    }

    public void setCanSelectVideo(boolean canSelectVideo) {
        isCanSelectVideo = canSelectVideo;
    }

    @Override
    public String toString() {
        return "AlbumFilterFileTypeNotify{" +
                "isCanSelectVideo=" + isCanSelectVideo +
                '}';
    }
}
