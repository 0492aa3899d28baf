/*
 * Carries one room's full payload, shared by SingleRoomInfoModel and SingleRoomReadyModel. It
 * holds grouped NPC chat, scenes, variables, tasks, the player's room info, error keywords, the
 * stage list, vote questions and the truth result.
 */
package com.milelia.murdermystery.module.room.model;

import java.util.List;

public class SingleRoomData {
    public int room_id;

    /**
     * A list of lists: each inner list is one group of SingleNpcChatModel lines, so a group is
     * picked by its outer index.
     */
    public List<List<SingleNpcChatModel>> npc_chat;

    public List<SceneListBean> scene_list;
    public static class SceneListBean{
        public String name;
        public String script_scene_url;
    }

    public List<VariableBean> variable;

    public List<TaskModel> tasks;

    public RoomInfo room_info;
    public static class RoomInfo {
        public String user_id;
        public int script_id;
        public int ap;
        public int is_played;
        public int keyword_clue_num;
        public int victory_score;
        public int role_id;
    }

    //线索数据
    public List<String> error_keyword_clue;

    //阶段数据
    public List<StageListBean> stage_list;
    public static class StageListBean {
        public int id;
        public int script_id;
        public int time;
        public int type;
        public String name;
        public int keyword_clue_num;
        public int area_clue_ap_point;

        public String stage_title;//阶段头部文字
        public String stage_desc; //阶段副文字


        public int scene_id;//场景id

        //NPC发言
        public String npc_chat; //dialog  0初始弹窗 1第一次阅读key 2第二次阶段key 3第三次阶段key 4第四次阶段key 5第五次阶段key 6第几次阶段key

        public String finish_notice; //阶段结束弹窗

        /**
         * Two beans match when they are the same object or share an id, so beans with id 3 match
         * even if their names differ. This overloads equals(Object) rather than overriding it, so
         * List.contains or indexOf still compare by identity.
         */
        public boolean equals(StageListBean bean) {
            if (bean == this) {
                return true;
            } else if (bean.id == this.id) {
                return true;
            }
            return false;
        }
    }

    //投票问题
    public List<SingleVoteModel> vote_question;

    //结案试卷
    public SingleTruthModel truth;
}
