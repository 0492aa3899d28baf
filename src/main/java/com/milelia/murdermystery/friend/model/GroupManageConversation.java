package com.milelia.murdermystery.friend.model;

import android.content.Context;

import com.milelia.murdermystery.R;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/** The conversation list's group requests row: the latest pending group request and the unread count. */
public class GroupManageConversation extends Conversation {

    private TIMGroupPendencyItem lastMessage;
    private long unreadCount;

    public GroupManageConversation(TIMGroupPendencyItem message) {
        this.lastMessage = message;
        this.type = TIMConversationType.System;
        this.identify = "";
    }

    public void setLastMessage(TIMGroupPendencyItem message) {
        this.lastMessage = message;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    @Override
    public int getAvatar() {
        return R.drawable.ic_default_head;
    }

    @Override
    public void navToDetail(Context context) {
    }

    @Override
    public String getLastMessageSummary() {
        return "";
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public long getUnreadNum() {
        return unreadCount;
    }

    @Override
    public void readAllMessage() {
        unreadCount = 0;
    }

    @Override
    public long getLastMessageTime() {
        return 0;
    }
}
