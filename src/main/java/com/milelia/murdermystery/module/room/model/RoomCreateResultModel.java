/*
 * Response body after creating a room, carrying the new room's id, number, type, script, password,
 * status and creation time.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

public class RoomCreateResultModel extends BaseModel {


    /**
     * data : {"level":"2","room_no":10004,"room_type":1,"room_id":366,"script_id":6,"password":"","status":1,"time":"2019-06-17 16:47:10"}
     * status : success
     */

    public DataBean data;

    /**
     * level and time are strings, while room_no, room_type, room_id, script_id and status are
     * ints, matching the sample's quoted and bare values.
     */
    public static class DataBean {
        /**
         * level : 2
         * room_no : 10004
         * room_type : 1
         * room_id : 366
         * script_id : 6
         * password :
         * status : 1
         * time : 2019-06-17 16:47:10
         */

        public String level;
        public int room_no;
        public int room_type;
        public int room_id;
        public int script_id;
        public String password;
        public int status;
        public String time;

        /**
         * name is not in the sample payload and stays null when the server omits it.
         */
        public String name;

    }
}
