/*
 * Holds a type code plus script id, nickname, user id and avatar strings.
 */
package com.milelia.murdermystery.module.room.protocal;

public class RoleAddProtocalModel {
	public int type;
	public String script_id;
	public String nickname;
	public String user_id;
	public String avatar;
}
