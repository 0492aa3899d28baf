package com.milelia.murdermystery.model.eventbus.chat;

/**
 * A friend was deleted (posted sticky): the friend's user id.
 */
public class DelFriendNotify {
    public String delUserId;

    public DelFriendNotify(String delUserId) {
        this.delUserId = delUserId;
    }
}
