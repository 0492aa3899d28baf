/*
 * Has no constructor, so publishType stays 0 until set; the field is public and also has a getter
 * and setter.
 */
package com.milelia.murdermystery.model.eventbus.circle;

/**
 * 发表推理社帖子
 */
public class SendTopicNotify {
    public int publishType;

    public int getPublishType() {
        return publishType;
    }

    public void setPublishType(int publishType) {
        this.publishType = publishType;
    }

    @Override
    public String toString() {
        return "SendTopicNotify{" + "publishType=" + publishType + '}';
    }
}
