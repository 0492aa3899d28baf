/*
 * Holds a user's current room: ids, number, current stage, room type, script and the is_riddle
 * flag.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 用户房间信息
 */
public class UserRoomModel extends BaseModel {

    public DataBean data;

    public static class DataBean{
        public int room_id;
        public int room_no;
        public int current_stage;
        public int room_type;
        public int script_id;
        public int is_riddle;

    }

}
