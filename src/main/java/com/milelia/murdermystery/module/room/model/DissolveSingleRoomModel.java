package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 单机房间解散
 */
public class DissolveSingleRoomModel extends BaseModel {
}
