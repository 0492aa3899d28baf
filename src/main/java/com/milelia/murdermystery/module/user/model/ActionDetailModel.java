/*
 * Response describing one activity: its type, title, image links and a list of item groups. Each
 * group carries a series, the dresses and scripts it offers, and an is_get flag.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class ActionDetailModel extends BaseModel {
    public DataBean data;


    public static class DataBean {
        public int id;
        public int type;
        public String title;
        /**
         * Typed as Object, so any JSON value fits here, and readers must check its runtime type
         * before use.
         */
        public Object content;
        public String url;
        public String background_url;
        public String image_url;
        public String button_url;
        public List<ItemsBean> items;

        public static class ItemsBean {
            public boolean is_get;
            public SeriesBean series;
            public List<DressesBean> dresses;
            public List<ScriptsBean> scripts;

            public static class SeriesBean {
                public int id;
                public String name;
                public String cover_url;
            }

            /**
             * Each entry has its own id and price next to the nested DressBean, which carries a
             * second id and price; the two sets are separate fields.
             */
            public static class DressesBean {
                public int id;
                public int dress_id;
                public int price;
                public int valid_time;
                public String date_desc;
                public DressBean dress;

                public static class DressBean {
                    public int id;
                    public int type;
                    public int activity_type;
                    public String redirect;
                    public int get_type;
                    public String name;
                    public int price;
                    public String url;
                    public String desc;
                    public int is_show;
                }
            }

            /**
             * played is a primitive boolean, so it reads false unless the response sets it.
             */
            public static class ScriptsBean {
                public int id;
                public int series_id;
                public String cover;
                public boolean played;
            }
        }
    }
}
