/*
 * Response body for a room change, carrying the room's number, id and script id.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

public class ChangeRoomModel extends BaseModel {

    /**
     * room_no : 1
     * room_id : 1
     * script_id : 1
     */

    public DataBean data;

    /**
     * All three ids are ints, so a missing key reads as 0.
     */
    public static class DataBean {
        public int room_no;
        public int room_id;
        public int script_id;

    }
}
