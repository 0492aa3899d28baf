/*
 * Response carrying a count and a list of achievements. Its fields match AchievementDetailModel
 * one for one, but the two are separate, non-interchangeable types.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class AchievementModel extends BaseModel {
    public DataBeanX data;

    public static class DataBeanX{

        public int count;
        /**
         * Reached as model.data.data. count is a separate field and is not derived from this
         * list's size here.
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
