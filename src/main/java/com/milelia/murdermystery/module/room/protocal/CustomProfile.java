/*
 * Groups six string key constants in one class that has no state or methods, so each key is
 * referenced as CustomProfile.NAME.
 */
package com.milelia.murdermystery.module.room.protocal;

public class CustomProfile {
    public static final String CUSTOM_ROLEID = "custom_roleId";
    public static final String CUSTOM_READY = "custom_ready";
    public static final String PHASE_READY = "phase_ready";
    public static final String ROOM_PHASE = "room_phase";
    public static final String ROOM_NUMBER = "room_no";
    public static final String SCRIPTID = "script_id";
}
