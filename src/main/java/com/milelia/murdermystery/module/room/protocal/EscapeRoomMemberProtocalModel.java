/*
 * Two public fields, an int type and a String userid, and nothing else.
 */
package com.milelia.murdermystery.module.room.protocal;

public class EscapeRoomMemberProtocalModel {
    public int type;
    public String userid;
}
