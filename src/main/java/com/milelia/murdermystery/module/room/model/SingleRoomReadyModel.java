/*
 * Wraps the same SingleRoomData payload that SingleRoomInfoModel uses.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

//房间信息
public class SingleRoomReadyModel extends BaseModel {
    public SingleRoomData data;
}
