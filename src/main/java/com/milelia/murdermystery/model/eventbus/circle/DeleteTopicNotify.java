/*
 * Holds a dynamicId string and an isDelete flag, which the constructor sets and the setters can
 * change; toString prints both.
 */
package com.milelia.murdermystery.model.eventbus.circle;

/**
 * 删除动态
 */
public class DeleteTopicNotify {
    private String dynamicId;
    private boolean isDelete;

    public DeleteTopicNotify(String dynamicId, boolean isDelete) {
        this.dynamicId = dynamicId;
        this.isDelete = isDelete;
    }

    public String getDynamicId() {
        return dynamicId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    @Override
    public String toString() {
        // Leaves dynamicId unquoted, so new DeleteTopicNotify("7", true) prints
        // DeleteTopicNotify{dynamicId=7, isDelete=true}.
        return "DeleteTopicNotify{" +
                "dynamicId=" + dynamicId +
                ", isDelete=" + isDelete +
                '}';
    }
}
