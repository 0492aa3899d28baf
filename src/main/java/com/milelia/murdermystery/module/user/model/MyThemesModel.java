/*
 * Paged response of theme posts, with like and comment counts held as strings.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class MyThemesModel extends BaseModel {

    public DataBeanX data;

    public static class DataBeanX {
        public int last_page;
        public List<DataBean> data;

        public static class DataBean {
            /**
             * id is a string, while theme_id and user_id are ints.
             */
            public String id;
            public int theme_id;
            public int user_id;
            public String content;
            public String like_number;
            public String comment_number;
            public String created_at;
            public int is_author;
        }
    }
}
