/*
 * One role's vote tally, with counts and flags defaulting to zero or false.
 */
package com.milelia.murdermystery.module.room.model;

/**
 * 投票结果
 */

public class GameRoleResultModel {

    public String avtar;
    public String name;
    public int voteNum = 0;
    public boolean isMurder = false;
    public int roleid = 0;

}
