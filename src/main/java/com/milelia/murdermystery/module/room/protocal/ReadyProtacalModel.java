/*
 * Public fields only: type and stage as ints, userid and roleid as strings.
 */
package com.milelia.murdermystery.module.room.protocal;

public class ReadyProtacalModel {
	public int type;
	public String userid;
	public String roleid;
	public int stage;
}
