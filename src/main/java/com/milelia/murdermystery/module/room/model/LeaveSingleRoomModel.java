package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 离开房间
 */
public class LeaveSingleRoomModel extends BaseModel {
}
