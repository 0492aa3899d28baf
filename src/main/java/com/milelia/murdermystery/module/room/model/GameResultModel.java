/*
 * Response body for a finished game. It holds the win flag, the score, the truth text and link,
 * the player's own task results, and one result row per role with votes, likes and murderer or
 * suicide texts.
 */
package com.milelia.murdermystery.module.room.model;

import com.google.gson.annotations.JsonAdapter;
import com.milelia.murdermystery.client.GsonUtils;
import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

/**
 * 游戏结果
 */

public class GameResultModel extends BaseModel {

    public DataBean data;

    /**
     * my_like_role is an int id, and truth arrives as a nested object holding only content.
     */
    public static class DataBean {

        public int is_success;

        public int score;
        public TruthBean truth;
        public int my_like_role;

        public MyTaskBean my_task;
        public String truth_url;
        public List<ResultDetailBean> result_detail;

        public static class TruthBean {

            public String content;
        }

        public static class MyTaskBean {
            /**
             * task_detail : [{"task_id":14,"task_type":1,"task_score":0,"role_id":0,"task_intro":"牌堆不公开"}]
             * finish_num : 0
             * victory_score : 0
             * total_score : 100
             * is_played : 1
             * is_success : 0
             * role_id : 2
             */

            public int finish_num;
            public int victory_score;
            public int total_score;
            /**
             * is_played is read through a custom adapter instead of Gson's default int parsing.
             */
            @JsonAdapter(GsonUtils.IntegerAdapter.class)
            public int is_played;
            public int is_success;
            public int role_id;
            public List<TaskModel> task_detail;

        }

        /**
         * One entry per role: vote_info holds integer values as a list, and task_info nests that
         * role's own task outcome with friend_status, success flag and total score.
         */
        public static class ResultDetailBean {

            public int role_id;

            public int is_npc;
            public int is_murderer;
            public int like_num;

            public String murderer_desc;
            public String murderer_avatar;
            public String suicide_desc;
            public String suicide_detail;
            public List<Integer> vote_info;

            public TaskInfoBean task_info;


            public static class TaskInfoBean {
                /**
                 * role_id : 2
                 * is_success : 1
                 * total_score : 200
                 */

                public int friend_status;
                public int is_success;
                public int role_id;
                public int total_score;

            }

        }


    }
}
