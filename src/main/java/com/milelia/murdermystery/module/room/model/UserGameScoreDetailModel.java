/*
 * Holds a finished game's scores: my_task has the current player's totals and per-task details,
 * and all_user_task has each player's total. The two Comparable types sort differently, details
 * ascending by task_type and players descending by total_score. Scores are Strings in my_task but
 * ints in all_user_task.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class UserGameScoreDetailModel extends BaseModel {

    public DataBean data;

    public static class DataBean{

        public MyTaskBean my_task;

        public static class MyTaskBean{

            /**
             * Both scores are Strings here, so arithmetic or comparison needs parsing first.
             */
            public String total_score; //本人总分
            public String victory_score; //本人积分
            public int is_success;
            public boolean is_played;

            public int finish_num;
            public int role_id;

            public List<TaskDetailBean> task_detail;

            public static class TaskDetailBean implements Comparable<TaskDetailBean>{
                public int task_type;
                public String desc;
                public String content;
                public String score;
                public boolean is_finish;

                @Override
                public int compareTo(TaskDetailBean taskDetailBean) {
                    if (task_type < taskDetailBean.task_type){
                        return -1;
                    }else if (task_type > taskDetailBean.task_type){
                        return 1;
                    }else {
                        return 0;
                    }
                }
            }

        }

        public List<AllUserTaskBean> all_user_task;

        public static class AllUserTaskBean implements Comparable<AllUserTaskBean>{

            public int total_score;
            public int is_success;
            public int role_id;
            public String finish_num;//完成真相百分比

            @Override
            public int compareTo(AllUserTaskBean allUserTaskBean) {

                    if (total_score > allUserTaskBean.total_score) {
                        return -1;
                    } else if (total_score < allUserTaskBean.total_score) {
                        return 1;
                    } else {
                        return 0;
                    }

            }
        }


    }


}
