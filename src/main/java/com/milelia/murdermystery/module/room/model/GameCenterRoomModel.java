/*
 * Paged response for the room list. The outer data carries the pagination fields and an inner list
 * of rooms, each combining room state with details of the script it runs.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

/**
 * 房间列表 model
 */

public class GameCenterRoomModel extends BaseModel {

    public DataBeanX data;

    /**
     * Page bookkeeping as sent by the server. per_page is typed as a string, while current_page,
     * last_page, from, to and total are ints.
     */
    public static class DataBeanX {

        public int current_page;
        public String first_page_url;
        public int from;
        public int last_page;
        public String last_page_url;
        public String next_page_url;
        public String path;
        public String per_page;
        public String prev_page_url;
        public int to;
        public int total;
        public List<DataBean> data;

        /**
         * One room row: room fields such as room_id, room_no, room_status and member_num sit
         * beside script fields such as script_id, script_name, difficulty, expected_time and
         * role_num.
         */
        public static class DataBean {

            public String background;
            public String cover;
            public int difficulty;
            public int expected_time;
            public String guide;
            /**
             * has_password is an int flag, not a boolean.
             */
            public int has_password;
            public String hot_score;
            public int id;
            public int init_ap;
            public int is_new;
            public int is_recomment;
            public int is_show;
            public int low_level;
            public int member_num;
            public String name;
            public int no_time_limit;
            public String rate;
            public int role_num;
            public int room_id;
            public int room_level;
            public String room_name;
            public int room_no;
            public int room_status;
            public int room_type;
            public int script_id;
            public String script_name;
            public int subject_id;
            public String subject_name;
            public String truth;
            public int get_condition;//解锁条件  0:闯关 1：充值 2：返利同享计划
            public boolean script_haved;//是否已拥有
            public String get_condition_value;//解锁条件value
        }
    }
}
