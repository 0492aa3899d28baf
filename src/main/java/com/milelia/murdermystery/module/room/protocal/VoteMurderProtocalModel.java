/*
 * An int type and a string userid, exposed as public fields without methods.
 */
package com.milelia.murdermystery.module.room.protocal;

public class VoteMurderProtocalModel {
    public int type;
    public String userid;
}
