/*
 * Plain holder with an int type and a String userid, nothing more.
 */
package com.milelia.murdermystery.module.room.protocal;

public class VoteDelGroupProtacalModel {
	public int type;
	public String userid;

}
