/*
 * Describes a dress-up inventory response: the profile's current avatar, nickname, background and
 * avatar frame, the remaining balances, and a list of dress items, each with purchase options in
 * sku. Field names mirror the JSON keys in the sample comments, and each nested class is a plain
 * holder with public fields and no logic.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class PersonalDressModel extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public String avatar;
        public String nickname;
        public String background;
        public String avatar_frame;
        /**
         * Held as a String while coin_left is an int, so any numeric use of this balance needs
         * parsing first.
         */
        public String diamond_left;
        public int coin_left;
        public List<DressesBean> dresses;

        public static class DressesBean {
            /**
             * id : 1
             * activity_type : 1
             * type : 1
             * get_type : 1
             * name : 12
             * desc : 121313
             * price : 900
             * sku : [{"id":0,"date_desc":"1天","valid_time":0,"price":10,"dress_id":0},{"id":0,"date_desc":"30天","valid_time":0,"price":10,"dress_id":0},{"id":0,"date_desc":"1年","valid_time":0,"price":5,"dress_id":0},{"id":0,"date_desc":"永久","valid_time":0,"price":1,"dress_id":0}]
             * valid_time : 0
             * having : true
             * is_wear : true
             * redirect :
             */

            public int id;
            public int activity_type;
            public int type;
            public int get_type;
            public String name;
            public String desc;
            public int price;
            public String url;
            public int valid_time;
            public boolean having;
            public boolean is_wear;
            public String redirect;
            /**
             * Each entry is one purchase option for this dress; the sample shows four, each with
             * its own date_desc label and price.
             */
            public List<SkuBean> sku;
            public int is_show;
            /**
             * Absent from the sample payload, and explicitly initialized to false.
             */
            public boolean is_cur_select = false;

            public static class SkuBean {
                /**
                 * id : 0
                 * date_desc : 1天
                 * valid_time : 0
                 * price : 10
                 * dress_id : 0
                 */

                public int id;
                public String date_desc;
                public int valid_time;
                public int price;
                public int dress_id;
                public int diamond_price;
            }
        }
    }
}
