/*
 * Mirrors RoomMemberDetailModel's shape with fewer fields: room settings, per-stage start times,
 * NPC chat, and members with their roles and tasks. Members here lack is_played and is_offline,
 * and roles lack scene_info, is_npc and can_vote. is_ready is a plain String with no adapter, so
 * values parsed by one class do not carry over to the other.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class StageStartTimeModel extends BaseModel {

    public DataBean data;

    public static class StageStartTimeBean{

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

        /**
         * Same NpcChatModel type as in RoomMemberDetailModel, so both responses expose NPC chat
         * identically.
         */
        public NpcChatModel npc_chat;

        public List<StageStartTimeBean> stage_start_time;

        public List<RoomMemberBean> room_member;
        public static class RoomMemberBean{

            public String user_id;
            public boolean is_owner;
            /**
             * Despite the zero rule in the existing comment, group_id is a String, so 0 arrives as
             * the text "0".
             */
            public String group_id; //拼团订单id,为0表示非拼团用户

            public int is_leave; //是否是离开玩家,0：未离开，1：已离开

            public String nickname;
            public String avatar;
            public String avatar_frame;
            /**
             * Held as a String, so the 0 and 2 states arrive as text such as "2" and must be
             * compared as strings, not ints.
             */
            public String is_ready; //0:未准备2:已准备

            public RoleBean role;
            public static class RoleBean{
                public int id;
                public String avatar;
                public String info_url;
                public String mission; //任务
                public String intro;
                public String relation;//关系
                public String name;
                public int victory_score;

                public List<TaskModel> task;

            }

        }


    }


}
