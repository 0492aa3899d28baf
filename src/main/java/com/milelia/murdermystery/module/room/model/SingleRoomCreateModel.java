/*
 * Holds the response for a created room: a top-level status string, plus data giving the room's
 * ids, script, name, password fields and state.
 */
package com.milelia.murdermystery.module.room.model;

import com.google.gson.annotations.JsonAdapter;
import com.milelia.murdermystery.client.GsonUtils;
import com.milelia.murdermystery.model.BaseModel;

public class SingleRoomCreateModel extends BaseModel {

    public String status;
    public DataBean data;

    public static class DataBean{

        public int id;
        public int room_id;
        /**
         * Read through GsonUtils.IntegerAdapter; per the existing comment, 0 is a game room and 1
         * a group room.
         */
        @JsonAdapter(GsonUtils.IntegerAdapter.class)
        public int room_type; //0：游戏房间，1：拼团房间
        public int user_id;

        public int script_id;

        public String name;//房间名称
        public String password;
        /**
         * no_time_alimit is a String here, while RoomMemberDetailModel carries no_time_limit as an
         * int.
         */
        public String no_time_alimit;//无时间限制
        public int has_password; //是否有密码 1有 0无 显示
        public int is_played;
        public int is_test;

        /**
         * room_no is a String here, but an int in the room member and user room models.
         */
        public String room_no;//房间编号
        public String version;

        public int status;//房间状态

        public int level;
    }

}
