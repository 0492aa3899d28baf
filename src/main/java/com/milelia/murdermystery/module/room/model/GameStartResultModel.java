package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 游戏开始
 */

public class GameStartResultModel extends BaseModel {

    /**
     * data : [{}]
     * status : success
     */


}
