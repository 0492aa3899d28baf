/*
 * One keyword clue entry with timestamps kept as raw strings; isSelected is a local display flag
 * that is not in the sample payload.
 */
package com.milelia.murdermystery.module.room.model;

public class KeyClueModel {
    /**
     * id : 1
     * name : 报复动机相关
     * desc : 报复动机
     * stage_id : 1
     * keyword_clue_num : 2
     * created_at : -0001-11-30 00:00:00
     * updated_at : -0001-11-30 00:00:00
     */




    public int id;
    public String name;
    public String desc;
    public String image;

    public int stage_id;
    public int keyword_clue_num;
    /**
     * Stored as strings, so whatever date text the server sends is kept as is, with no date
     * parsing.
     */
    public String created_at;
    public String updated_at;

    public boolean isSelected;
}
