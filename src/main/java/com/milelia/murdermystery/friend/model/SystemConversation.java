package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.R;
import com.tencent.imsdk.TIMConversationType;

/** A row of the conversation list that gathers requests (friends, groups): a system entry with a count of unread ones. */
public abstract class SystemConversation extends Conversation {

    private long unreadCount;

    protected SystemConversation(String identify) {
        this.type = TIMConversationType.System;
        this.identify = identify;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public int getAvatar() {
        return R.drawable.ic_default_head;
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public void readAllMessage() {
        unreadCount = 0;
    }
}
