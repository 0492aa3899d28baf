/*
 * Paged response of records that link user_id to target_user_id with a gift_id, a num and an
 * add_hot_num, each with an embedded user profile.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class AuthorHotRecordModel extends BaseModel {

    public DataBeanX data;
    public String status;

    public static class DataBeanX {
        public int last_page;
        public List<DataBean> data;

        public static class DataBean {
            public int id;
            public int user_id;
            /**
             * These ids are ints, while UserBean.id below is a String, so comparing them needs a
             * conversion.
             */
            public int target_user_id;
            public int gift_id;
            public int num;
            public int add_hot_num;
            public String created_at;
            public String updated_at;
            public UserBean user;

            public static class UserBean {
                public String id;
                public String nickname;
                public String avatar;
                public String avatar_frame;
                public int status;
                public StatusInfoBean statusInfo;

                /**
                 * Same flag set as in AuthorHotContributionModel but declared separately, so the
                 * two types are not interchangeable.
                 */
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
}
