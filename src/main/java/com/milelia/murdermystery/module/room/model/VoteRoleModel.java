/*
 * Holds a role offered in a vote, with display fields, a vote type and a selected flag.
 */
package com.milelia.murdermystery.module.room.model;

public class VoteRoleModel {

    public int role_id;
    public String role_name;
    public String role_avatar;

    public String role_intro;
    public int type;//0：谁有任务   1：一起去做任务  2：由谁发言


    public boolean sel;

}
