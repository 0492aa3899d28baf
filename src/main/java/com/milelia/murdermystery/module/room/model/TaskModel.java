/*
 * Holds one task entry shared by role, room and truth models, with content, score and target
 * fields. is_finish is read through GsonUtils.BooleanAdapter, and entries sort by ascending
 * task_type.
 */
package com.milelia.murdermystery.module.room.model;

import com.google.gson.annotations.JsonAdapter;
import com.milelia.murdermystery.client.GsonUtils;

public class TaskModel implements Comparable<TaskModel>{
    public int id;
    public int task_type;
    public String content;
    public String desc;

    @JsonAdapter(GsonUtils.BooleanAdapter.class)
    public boolean is_finish;
    public String option;
    public int score;
    public int max_score;

    public String target_id;
    public String target_value;

    @Override
    public int compareTo(TaskModel o) {//升序
        if (task_type < o.task_type){
            return -1;
        }else if (task_type > o.task_type){
            return 1;
        }else {
            return 0;
        }
    }
}
