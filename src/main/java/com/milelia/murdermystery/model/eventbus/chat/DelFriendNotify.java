package com.milelia.murdermystery.model.eventbus.chat;

/** Posted after a friend is deleted; delUserId is the user who is no longer a friend. */
public class DelFriendNotify {
    public String delUserId;

    public DelFriendNotify(String delUserId) {
        this.delUserId = delUserId;
    }
}
