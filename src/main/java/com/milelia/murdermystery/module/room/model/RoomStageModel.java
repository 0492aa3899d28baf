/*
 * Wraps a response whose data reports one stage number for a room.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

public class RoomStageModel extends BaseModel {


    public DataBean data;
    public static class DataBean{
        public int stage;
    }

}
