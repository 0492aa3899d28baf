/*
 * Response with total and same-day like counts and a list of like entries, each with a creation
 * time and the user's profile.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.friend.model.RankUserModel;
import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class LikeListModel extends BaseModel {
    public DataBeanX data;

    public static class DataBeanX {
        public int like_count;
        public int like_count_today;
        public LikeListBean like_list;

        public static class LikeListBean {
            public List<DataBean> data;

            public static class DataBean {
                public int id;
                public int user_id;
                public String created_at;
                public String updated_at;
                public UserBean user;

                public static class UserBean {
                    public int id;
                    public String nickname;
                    public String avatar;
                    public String avatar_frame;
                    public int sex;
                    public int age;
                    public String birthday;
                    /**
                     * statusInfo uses the StatusInfoBean type from RankUserModel, imported from
                     * the friend package.
                     */
                    public RankUserModel.StatusInfoBean statusInfo;

                    public static class StatusInfoBean {
                        public int is_author;

                    }
                }
            }
        }
    }
}
