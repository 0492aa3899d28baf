/*
 * Holds type, stage and order ints plus roleid and msg strings.
 */
package com.milelia.murdermystery.module.room.protocal;

public class SpeakerRoleProtocalModel {
    public int type;
    public int stage;
    public String roleid;
    public int order;
    public String msg;
}
