/*
 * Response carrying two user records, weixin_user and phone_user, whose profile fields overlap.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class BindWechatModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public WeixinUserBean weixin_user;
        /**
         * PhoneUserBean has extra fields such as coin_left, avatar_frame and background, and it
         * types city and province as Object instead of String. The two records therefore cannot be
         * copied field for field.
         */
        public PhoneUserBean phone_user;

        public static class WeixinUserBean {
            public int id;
            public String phone;
            public int sex;
            public String nickname;
            public int is_simulation;
            public String avatar;
            public int coin;
            public int deleted;
            public String device_id;
            public int escape_num;
            public String birthday;
            public int lv;
            public int score;
            public int script_num;
            public int success_num;
            public String introduction;
            public String city;
            public String province;
            public int like_num;
            public int coin_cost;
        }

        public static class PhoneUserBean {
            public int id;
            public String device_id;
            public String phone;
            public String birthday;
            public int deleted;
            public int sex;
            public int score;
            public int escape_num;
            public int script_num;
            public int success_num;
            public int lv;
            public String nickname;
            public String avatar;
            public int coin;
            public int is_simulation;
            public int coin_left;
            /**
             * Object accepts any JSON value here, including non-strings, so check the type before
             * use.
             */
            public Object city;
            public String introduction;
            public Object province;
            public int like_num;
            public int coin_cost;
            public String avatar_frame;
            public String background;
        }
    }
}
