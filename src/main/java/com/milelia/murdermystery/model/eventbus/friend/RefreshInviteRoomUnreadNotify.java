package com.milelia.murdermystery.model.eventbus.friend;

/** Shows or hides the unread mark of room invitations. */
public class RefreshInviteRoomUnreadNotify {
    private final boolean show;

    public RefreshInviteRoomUnreadNotify(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
