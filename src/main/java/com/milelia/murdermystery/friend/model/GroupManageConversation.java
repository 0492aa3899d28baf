/*
 * Keeps the latest pending group request passed to the constructor or to setLastMessage. The
 * unread count and the avatar come from SystemConversation.
 */
package com.milelia.murdermystery.friend.model;

import android.content.Context;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

/** The conversation list's group requests row: the latest pending group request and the unread count. */
public class GroupManageConversation extends SystemConversation {

    /**
     * Replaced by setLastMessage; the identity set in the constructor stays the same.
     */
    private TIMGroupPendencyItem lastMessage;

    public GroupManageConversation(TIMGroupPendencyItem message) {
        super("");
        this.lastMessage = message;
    }

    public void setLastMessage(TIMGroupPendencyItem message) {
        this.lastMessage = message;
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
    public long getLastMessageTime() {
        return 0;
    }
}
