package com.milelia.murdermystery.module.room.im.viewfeatures;

/**
 * 群组管理逻辑
 */
public interface GroupManageView {
}
