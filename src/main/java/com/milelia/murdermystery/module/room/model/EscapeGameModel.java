package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 脱离剧本
 */
public class EscapeGameModel extends BaseModel {
    /**
     * data : [{}]
     * status : success
     */
}
