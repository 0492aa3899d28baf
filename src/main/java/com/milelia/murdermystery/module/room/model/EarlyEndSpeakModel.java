package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 提前终止自由讨论
 *
 */
public class EarlyEndSpeakModel extends BaseModel{
    /**data : [{}]
     * status : success
     */
}
