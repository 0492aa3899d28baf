/*
 * Holds a type code, a string user id and an int role id.
 */
package com.milelia.murdermystery.module.room.protocal;

public class RoleUnSelectProtacalModel {
	public int type;
	public String userid;
	public int roleid;

}
