/*
 * Holds data.users, a list of matches that each carry an id, nickname, avatar, an int
 * friend_status and author status.
 */
package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class SearchFriendModel extends BaseModel {
    public DataBean data;

    public static class DataBean {
        public List<UsersBean> users;

        public static class UsersBean {
            public String id;
            public String nickname;
            public String avatar;
            public int friend_status;
            /**
             * Typed with RankUserModel.StatusInfoBean, so any value assigned here must be of that
             * class.
             */
            public RankUserModel.StatusInfoBean statusInfo;

            public static class StatusInfoBean {
                public int is_author;
            }
        }
    }
}
