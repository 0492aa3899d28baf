/*
 * Event with no payload; its type alone asks for the conversation list refresh.
 */
package com.milelia.murdermystery.model.eventbus.friend;

/**
 * Description:刷新会话列表
 */

public class RefreshConverstionListNotify {

    public RefreshConverstionListNotify() {

    }
}
