/*
 * Wraps one SingleRoomData as its data.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 单人房间信息
 */
public class SingleRoomInfoModel extends BaseModel {

    public SingleRoomData data;

}
