/*
 * Plain holder with a type code and a user id string, no logic.
 */
package com.milelia.murdermystery.module.room.protocal;

public class DisAgreeVoteProtacalModel {
	public int type;
	public String userid;

}
