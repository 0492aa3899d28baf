package com.milelia.murdermystery.module.room.im.event;

import java.util.Observable;

/**
 * Friendship changes (list refreshed, friend added or deleted, profile or group updated), handed
 * to its observers as a NotifyCmd.
 */
public class FriendshipEvent extends Observable {

    public enum NotifyType {
        REFRESH,
        ADD,
        DEL,
        ADD_REQ,
        PROFILE_UPDATE,
        GROUP_UPDATE,
    }

    public static class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        public NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    private static final FriendshipEvent instance = new FriendshipEvent();

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        return instance;
    }
}
