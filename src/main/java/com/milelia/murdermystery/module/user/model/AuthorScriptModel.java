/*
 * Response holding a total and a list of scripts, each with difficulty, rating, role count, unlock
 * condition and a nested subject.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class AuthorScriptModel extends BaseModel {

    public DataBeanX data;

    public static class DataBeanX {
        public int total;
        public List<DataBean> data;

        public static class DataBean {
            public int id;
            public String name;
            public int difficulty;
            /**
             * rate is a string, while difficulty and role_num are ints.
             */
            public String rate;
            public int role_num;
            public int subject_id;
            public String background;
            /**
             * The condition is an int code and its value a string; this class interprets neither.
             */
            public int get_condition;
            public String get_condition_value;
            public String cover;
            public SubjectBean subject;

            public static class SubjectBean {
                public int id;
                public String name;
            }
        }
    }
}
