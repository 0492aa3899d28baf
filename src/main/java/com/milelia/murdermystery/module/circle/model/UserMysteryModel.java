/*
 * Holds a user's profile, trophy totals and a list of achievements, grouped under one DataBean.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class UserMysteryModel extends BaseModel {


    public DataBean data;

    public static class DataBean {

        public UserBean user;
        public TrophyBean trophy;
        public List<AchievementBean> achievement;

        public static class UserBean {

            public String signName;
            public int sex;
            public int age;
            /**
             * Declared as Object, so its runtime type depends on whatever filled it. Check the
             * type before casting.
             */
            public Object birthday;
            public String avatar;
            public String nickname;
            public int id;
            public String background;
            public int friend_status;
            public String avatar_frame;
            public boolean is_blacklist;
        }

        public static class TrophyBean {

            public int total;
            public int month;
            public int day;
        }

        public static class AchievementBean {

            public int type;
            /**
             * month is a String here but an int in TrophyBean, so the two cannot be compared
             * without converting.
             */
            public String month;
            public int rank;
        }
    }
}
