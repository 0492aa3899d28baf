/*
 * Event carrying a room id that is set once in the constructor and only read afterwards.
 */
package com.milelia.murdermystery.model.eventbus.friend;

/**
 * Description:游戏结束后，展示添加好友
 */

public class ShowAddFriendAfterGameNotify {

    private String roomId;

    public ShowAddFriendAfterGameNotify(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
