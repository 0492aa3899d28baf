package com.milelia.murdermystery.module.room.im.model;

/**
 * Names of the IM groups (rooms). The IM service here keeps no group profiles, so every group is
 * unnamed ("") and callers show its id instead.
 */
public class GroupInfo {

    private static final GroupInfo instance = new GroupInfo();

    private GroupInfo() {
    }

    public static GroupInfo getInstance() {
        return instance;
    }

    public String getGroupName(String identify) {
        return "";
    }
}
