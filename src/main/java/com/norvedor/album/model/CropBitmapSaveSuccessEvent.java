package com.norvedor.album.model;

/**
 * Posted on EventBus when a picked or shot picture has been cropped and saved: the saved file's
 * path.
 */
public class CropBitmapSaveSuccessEvent {
    private final String picPath;

    public CropBitmapSaveSuccessEvent(String picPath) {
        this.picPath = picPath;
    }

    public String getPicPath() {
        return picPath;
    }
}
