package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 退出房间
 **/
public class ExitRoomModel extends BaseModel{
    /**
     * data : [{}]
     * status : success
     */
}
