package com.milelia.murdermystery.model.eventbus;

/**
 * 刷新房间数据
 */
public class RefreshRoomData {
}
