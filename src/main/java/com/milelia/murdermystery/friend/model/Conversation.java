package com.milelia.murdermystery.friend.model;

import android.content.Context;

import com.tencent.imsdk.TIMConversationType;

/**
 * An entry of the conversation list: a chat with one peer (identify) of one type. Two entries are the same
 * when peer and type are; the list sorts the most recent first.
 */
public abstract class Conversation implements Comparable<Conversation> {

    protected String identify;
    protected TIMConversationType type;
    protected String name;

    public String getIdentify() {
        return identify;
    }

    public TIMConversationType getType() {
        return type;
    }

    public abstract int getAvatar();

    public abstract void navToDetail(Context context);

    public abstract String getLastMessageSummary();

    public abstract String getName();

    public abstract long getUnreadNum();

    public abstract void readAllMessage();

    public abstract long getLastMessageTime();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Conversation)) {
            return false;
        }
        Conversation that = (Conversation) o;
        return identify != null && identify.equals(that.identify) && type == that.type;
    }

    @Override
    public int hashCode() {
        return 31 * (identify != null ? identify.hashCode() : 0) + (type != null ? type.hashCode() : 0);
    }

    @Override
    public int compareTo(Conversation another) {
        return Long.compare(another.getLastMessageTime(), getLastMessageTime());
    }
}
