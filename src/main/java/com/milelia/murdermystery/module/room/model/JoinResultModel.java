/*
 * Response body after joining a room. It echoes the joining user's id, avatar and nickname
 * together with the room's id, type, number, script and password flag.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

public class JoinResultModel extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public int type;
        public String user_id;
        public String avatar;
        public String nickname;
        public int room_id;
        public int room_type;
        public int room_no;
        public String time;
        public int script_id;
        /**
         * has_password is an int flag, not a boolean.
         */
        public int has_password;

    }
}
