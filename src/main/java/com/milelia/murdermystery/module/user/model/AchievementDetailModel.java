/*
 * Response carrying a count and a list of achievement entries, each with text fields, ordering,
 * level, flags and two image urls.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class AchievementDetailModel extends BaseModel {
    public DataBeanX data;

    public static class DataBeanX {
        public int count;
        /**
         * The nested list is also named data, so readers reach it as model.data.data.
         */
        public List<DataBean> data;

        public static class DataBean {
            public int id;
            public String category;
            public String name;
            public String content;
            public String tips;
            public String action;
            public int order;
            public int value;
            public int is_valid;
            public int is_get;
            public int level;
            public String url;
            public String url_black;
        }
    }
}
