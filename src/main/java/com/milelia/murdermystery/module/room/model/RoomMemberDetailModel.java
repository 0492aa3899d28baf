/*
 * Holds a room detail response as Gson parses it: data carries room settings, per-stage start
 * times, an NPC chat payload and the member list. Each member nests its assigned role, and each
 * role nests that role's tasks. Field names must match the JSON keys exactly, because no renaming
 * annotations are used.
 */
package com.milelia.murdermystery.module.room.model;

import com.google.gson.annotations.JsonAdapter;
import com.milelia.murdermystery.client.GsonUtils;
import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class RoomMemberDetailModel extends BaseModel {

    public DataBean data;

    /**
     * Pairs a stage number with its start time; the time is a long, unlike the int counters
     * elsewhere in this model.
     */
    public static class StageStartTimeBean {

        public int stage;
        public long startTime;

    }

    public static class DataBean{

        public String owner_id;
        public int script_id;
        public int room_no;
        public int current_stage;
        public int player_num;

        public int init_ap_one;
        public int init_ap_two;
        public int no_time_limit; //是否可跳过阶段时间限制


        public NpcChatModel npc_chat;

        public List<StageStartTimeBean> stage_start_time;

        public List<RoomMemberBean> room_member;

        public static class RoomMemberBean {

            public String user_id;
            public boolean is_owner;
            public String group_id; //拼团订单id,为0表示非拼团用户
            public boolean is_played; //标记是否有过游戏记录
            /**
             * Starts false, and Gson leaves it false when the key is absent, because the implicit
             * no-arg constructor runs field initializers.
             */
            public boolean is_offline = false; //标记用户是否在线

            public int is_leave; //是否是离开玩家,0：未离开，1：已离开

            public String nickname;
            public String avatar;
            public String avatar_frame;

            /**
             * Read through GsonUtils.IntegerAdapter instead of Gson's default int reading;
             * StageStartTimeModel holds the same key as a String.
             */
            @JsonAdapter(GsonUtils.IntegerAdapter.class)
            public int is_ready; //0:未准备2:已准备

            public RoleBean role;

            public static class RoleBean{
                public int id;
                public String avatar;
                public String info_url;
                public String mission; //任务
                public String intro;
                public String relation;//关系
                public String name;
                public String scene_info;//场景
                public int is_npc;
                public int can_vote;
                public int victory_score;

                /**
                 * TaskModel compares by task_type, so this list can be sorted by type directly.
                 */
                public List<TaskModel> task;

            }

        }


    }


}
