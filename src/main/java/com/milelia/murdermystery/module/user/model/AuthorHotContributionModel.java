/*
 * Response listing users with a hot_sum each, along with each user's profile and a block of int
 * status flags.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class AuthorHotContributionModel extends BaseModel {

    public String status;
    public List<DataBean> data;

    public static class DataBean {
        public UserBean user;
        /**
         * user_id and hot_sum are strings, so numeric ordering or arithmetic needs parsing first.
         */
        public String user_id;
        public String hot_sum;

        public static class UserBean {
            public String id;
            public String nickname;
            public String avatar;
            public String avatar_frame;
            public int status;
            public StatusInfoBean statusInfo;

            public static class StatusInfoBean {
                public int is_guide;
                public int can_add_friend;
                public int show_game_record;
                public int auto_publish_dynamic;
                public int is_modify_nickname;
                public int is_author;
            }
        }
    }
}
