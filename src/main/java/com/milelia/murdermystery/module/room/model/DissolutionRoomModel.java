package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 解散房间
 */
public class DissolutionRoomModel extends BaseModel {
    /**
     * data : [{}]
     * status : success
     */
}
