/*
 * Wraps a list of room users, each with profile fields, an assigned role id and name, and a friend
 * status, all held as strings.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class RoomUserModel extends BaseModel {


    public List<DataBean> data;
    public static class DataBean{

        public String id;
        public String sex;
        public String birthday;
        public String nickname;

        public String avatar;
        public String avatar_frame;

        public String role_id;
        public String role_name;
        public String friend_status;

    }

}
