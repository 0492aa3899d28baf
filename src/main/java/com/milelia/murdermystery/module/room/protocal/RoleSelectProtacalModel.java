/*
 * Holds type and roleid as ints, with userid, avatar and name strings.
 */
package com.milelia.murdermystery.module.room.protocal;

public class RoleSelectProtacalModel {
    public int type;
    public String userid;
    public String avatar;
    public int roleid;
    public String name;
}
