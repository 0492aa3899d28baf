/*
 * Per-user state for a room member list, combining profile fields with mutable display flags.
 */
package com.milelia.murdermystery.module.room.model;

public class GroupMemberModel {

    public String userid;

    public String headurl;

    public String name;

    public String avatar_frame;//头像框   头像 avatar_frame和 url

    /**
     * A new member starts as not owner, not ready and not played.
     */
    public boolean isOwner = false;

    public int roleid;

    public int phaseReady = 0;

    public int micStatus = 1; // 1 正常    2 禁麦
    public boolean sounding = true;

    public boolean isPlayed = false;

    public boolean voiceTurn = true;
}
