package com.norvedor.album.model;

/**
 * Posted on the EventBus when the picture the user chose has been cropped and saved at picPath.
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
