/*
 * One seated role in a room. It merges the server's role and player data with local display state:
 * ownership, readiness, presence, mic and speaking flags.
 */
package com.milelia.murdermystery.module.room.model;

import java.util.List;

public class RoleGroupModel {

    public String userid;
    public String group_id;//桌子Id

    public String headurl;

    public String name;

    public String role_name;

    public String info_url;

    public String role_avatar;

    public String avatar_frame;//头像框


    public String intro;

    public String mission;

    public String relation;
    public int victory_score;
    public int is_npc;
    public String scene_info;
    /**
     * is_played is a boolean here, whereas GameResultModel reads is_played as an int.
     */
    public boolean is_played;
    public List<TaskModel> task;
    public int roleid;






    //用户的一些配置

    public boolean isOwner = false;

    /**
     * Local state starts as not ready, online, not left, mic normal, sounding and in turn.
     */
    public int phaseReady = 0;

    public boolean is_offline = false;

    public boolean isLeave = false;

    public int micStatus = 1; // 1 正常    2 禁麦

    public boolean sounding = true;

    public boolean voiceTurn = true;

    public int likeNum;
    public int can_vote;//可以投票0 不可以1
}
