/*
 * Holds a numeric type code and a user id string, with no behavior.
 */
package com.milelia.murdermystery.module.room.protocal;

public class AgreeVoteProtacalModel {
	public int type;
	public String userid;

}
