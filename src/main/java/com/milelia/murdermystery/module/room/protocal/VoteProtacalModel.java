/*
 * Pairs a data string with a userid string, and unlike its neighbors it has no type field.
 */
package com.milelia.murdermystery.module.room.protocal;

public class VoteProtacalModel {
	public String data;
	public String userid;

}
