/*
 * Paged response of users, each with a string id, level, score, avatar frame and an int
 * invite_status.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class InviteFriendModel extends BaseModel {

    public DataBeanX data;

    public static class DataBeanX {
        public int last_page;
        public List<DataBean> data;

        public static class DataBean {
            public String id;
            public String nickname;
            public String avatar;
            public String avatar_frame;
            public int lv;
            public int score;
            public int invite_status;
        }
    }
}
