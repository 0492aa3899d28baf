/*
 * A response model read into public fields. The rows sit under data, then users, then data; this
 * is the same shape as FriendRankListModel, with users in place of friends.
 */
package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

/**
 * A page of the user ranking: data.users.data holds one row per user.
 */
public class RankListModel extends BaseModel {
    public DataBeanX data;

    public static class DataBeanX {
        public UsersBean users;

        public static class UsersBean {
            public List<DataBean> data;

            /**
             * One user's row: rank, nickname, avatar, sex, age and score.
             */
            public static class DataBean {
                public int rank;
                public String nickname;
                public String avatar;
                public int sex;
                public int age;
                public int score;
            }
        }
    }
}
