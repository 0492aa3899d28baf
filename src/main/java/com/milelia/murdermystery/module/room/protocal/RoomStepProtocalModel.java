/*
 * Holds type and stage ints with room_id and msg strings, and no logic.
 */
package com.milelia.murdermystery.module.room.protocal;

public class RoomStepProtocalModel {
    public int type;
    public int stage;
    public String room_id;
    public String msg;
}
