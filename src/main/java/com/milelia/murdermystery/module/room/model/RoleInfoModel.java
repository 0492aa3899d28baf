/*
 * Display data for one role and the user holding it, with is_npc and phaseReady as int flags.
 */
package com.milelia.murdermystery.module.room.model;

public class RoleInfoModel {

    public String headurl;
    public String name;
    public String role_avatar;
    public String role_name;
    public String info_url;
    public String intro;
    public String mission;
    public String relation;  // 文字说明
    public String userId;

    public int roleId;
    public int is_npc;

    public String avatar_frame;

    public int phaseReady;
}
