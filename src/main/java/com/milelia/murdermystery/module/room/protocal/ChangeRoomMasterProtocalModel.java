/*
 * Plain data holder: an integer type and a string user id.
 */
package com.milelia.murdermystery.module.room.protocal;

public class ChangeRoomMasterProtocalModel {
    public int type;
    public String userid;
}
