/*
 * Holds a trophy ranking, with the current user's standing in my and the ranked entries in rank,
 * each entry carrying basic user details.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class MysteryRankModel extends BaseModel {


    public DataBean data;

    public static class DataBean {

        public MyBean my;
        public List<RankBean> rank;

        public static class MyBean {

            /**
             * Trophy sums and rank are strings, so sorting or comparing them as text puts "10"
             * before "9". Parse them first for numeric order.
             */
            public String trophy_sum;
            public boolean is_answer;
            public String rank;
        }

        public static class RankBean {

            public int user_id;
            public String trophy_sum;
            public UserBean user;

            public static class UserBean {

                public int id;
                public String nickname;
                public String avatar;
            }
        }
    }
}
