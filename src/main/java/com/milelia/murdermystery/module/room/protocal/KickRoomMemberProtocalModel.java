/*
 * Public int type and String userid, with no methods or checks.
 */
package com.milelia.murdermystery.module.room.protocal;

public class KickRoomMemberProtocalModel {
    public int type;
    public String userid;
}
