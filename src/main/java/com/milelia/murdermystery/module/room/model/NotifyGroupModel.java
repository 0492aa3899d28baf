package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 通知广播
 */
public class NotifyGroupModel extends BaseModel {
    /**
     * data : [{}]
     * status : success
     */
}
