package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 创建单机房间
 */
public class CreateSingleResModel extends BaseModel {
    /**
     * data : [{}]
     * status : success
     */
}
