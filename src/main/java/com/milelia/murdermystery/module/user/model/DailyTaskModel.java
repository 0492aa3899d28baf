/*
 * Response with a progress block (counts, bonus and profile state) and a list of tasks, each with
 * its own finish and bonus flags.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class DailyTaskModel extends BaseModel{

    public DataBean data;

    public static class DataBean {

        public ProgressBean progress;
        public List<TasksBean> tasks;

        public static class ProgressBean {
            public int count;
            public int finish_count;
            public int bonus;
            /**
             * Flags here and in TasksBean are ints, while UserProfileInfo uses booleans, so each
             * needs its own kind of check.
             */
            public int is_bonus;
            public UserProfileInfo user_profile_info;
        }

        public static class UserProfileInfo {
            public boolean is_profile_complete;
            public boolean is_profile_bonus;
        }

        public static class TasksBean {
            public int id;
            public String name;
            public String content;
            public String action;
            public int value;
            public int bonus;
            public int is_finish;
            public int user_finish_num;
            public int is_valid;
            public int order;
            public int is_bonus;
        }
    }
}
