/*
 * Bundles seven values about one picture into a mutable holder: its position, percent, URL, object
 * key, width, height and success flag. The constructor sets them all at once, and each setter
 * changes a single field afterwards.
 */
package com.milelia.murdermystery.model.eventbus.circle;

public class SendPicPercentNotify {
    private int picPosition;
    private int picPercent;
    private String picUrl;
    private String objectKey;
    private int width;
    private int height;
    private boolean success;

    /**
     * Arguments are assigned in parameter order, so swapping picPosition with picPercent, or width
     * with height, at a call site compiles without error and stores the wrong values.
     */
    public SendPicPercentNotify(int picPosition, int picPercent, String picUrl, String objectKey, int width, int height, boolean success) {
        this.picPosition = picPosition;
        this.picPercent = picPercent;
        this.picUrl = picUrl;
        this.objectKey = objectKey;
        this.width = width;
        this.height = height;
        this.success = success;
    }

    public int getPicPosition() {
        return picPosition;
    }

    public void setPicPosition(int picPosition) {
        this.picPosition = picPosition;
    }

    public int getPicPercent() {
        return picPercent;
    }

    public void setPicPercent(int picPercent) {
        this.picPercent = picPercent;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @Override
    public String toString() {
        // Quotes only the two strings, so new SendPicPercentNotify(0, 50, "u", "k", 100, 200,
        // false) prints SendPicPercentNotify{picPosition=0, picPercent=50, picUrl='u',
        // objectKey='k', width=100, height=200, success=false}.
        return "SendPicPercentNotify{" +
                "picPosition=" + picPosition +
                ", picPercent=" + picPercent +
                ", picUrl='" + picUrl + '\'' +
                ", objectKey='" + objectKey + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", success=" + success +
                '}';
    }
}
