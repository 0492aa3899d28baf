/*
 * Carries an int type and a string userid as public fields.
 */
package com.milelia.murdermystery.module.room.protocal;

public class EscapeRoomMemberInGamingProtocalModel {
    public int type;
    public String userid;
}
