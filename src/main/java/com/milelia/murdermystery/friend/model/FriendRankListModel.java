/*
 * A response model read into public fields. The ranking rows sit three levels down, under data,
 * then friends, then data.
 */
package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

/** The friends' ranking: data.friends.data lists each friend with rank and score. */
public class FriendRankListModel extends BaseModel {

    public DataBeanX data;

    public static class DataBeanX {
        public FriendsBean friends;

        public static class FriendsBean {
            public List<DataBean> data;

            /**
             * One row of the ranking: its rank, display details and score.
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
