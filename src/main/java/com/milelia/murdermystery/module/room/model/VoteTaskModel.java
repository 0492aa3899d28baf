/*
 * Holds a task's name and score plus the vote entries cast on it; each VoteData carries a role, a
 * type and a selection flag.
 */
package com.milelia.murdermystery.module.room.model;

import java.util.ArrayList;
import java.util.List;

public class VoteTaskModel {

    public int task_id;
    public String task_name;
    public int score;


    public List<VoteData> voteDataList;

    public static class VoteData {
        public int id;
        public int role_id;
        public String role_avatar;
        public String vote_name;
        public int type; //0：谁有任务   1：一起去做任务  2：由谁发言

        public boolean sel = false;
    }

    /**
     * Starts voteDataList empty, so entries can be added without a null check. Gson uses this
     * constructor too, so a missing key also leaves an empty list.
     */
    public VoteTaskModel(){
        voteDataList = new ArrayList<>();
    }

}
