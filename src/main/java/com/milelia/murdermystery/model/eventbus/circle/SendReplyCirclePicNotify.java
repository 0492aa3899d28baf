/*
 * Holds a picPosition int and an objectKey string, which the constructor sets and the setters can
 * change.
 */
package com.milelia.murdermystery.model.eventbus.circle;

public class SendReplyCirclePicNotify {
    private int picPosition;
    private String objectKey;

    public SendReplyCirclePicNotify(int picPosition, String objectKey) {
        this.picPosition = picPosition;
        this.objectKey = objectKey;
    }

    public int getPicPosition() {
        return picPosition;
    }

    public void setPicPosition(int picPosition) {
        this.picPosition = picPosition;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public void setObjectKey(String objectKey) {
        this.objectKey = objectKey;
    }

    @Override
    public String toString() {
        // Quotes objectKey, so new SendReplyCirclePicNotify(2, "k") prints
        // SendReplyCirclePicNotify{picPosition=2, objectKey='k'}.
        return "SendReplyCirclePicNotify{" +
                "picPosition=" + picPosition +
                ", objectKey='" + objectKey + '\'' +
                '}';
    }
}
