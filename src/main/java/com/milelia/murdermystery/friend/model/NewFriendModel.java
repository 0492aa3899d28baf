/*
 * Holds a list of user entries that combine profile text, int counters and an apply_status, plus a
 * nested statusInfo carrying is_author.
 */
package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class NewFriendModel extends BaseModel {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String nickname;
        public String avatar;
        public String introduction;
        public int sex;
        public int escape_num;
        public int success_num;
        public int apply_status;
        public int lv;
        public int score;
        public int is_simulation;
        public int script_num;
        /**
         * Typed Object, so any value shape fits here, and readers must check the runtime type
         * before they use it.
         */
        public Object birthday;
        public String phone;
        public StatusInfoBean statusInfo;

        public static class StatusInfoBean {
            public int is_author;
        }
    }
}
