package com.milelia.murdermystery.module.user.model;

/**
 * Does not extend BaseModel, so it is only an element inside other responses. value counts the
 * reward named by type, for example 2 of "diamond_n".
 */
public class RewardBonusModel {

    /**
     * type : diamond_n
     * name : 钻石
     * value : 2
     */

    public String type;
    public String name;
    public int value;
}
