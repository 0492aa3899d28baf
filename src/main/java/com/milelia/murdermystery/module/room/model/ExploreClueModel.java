/*
 * Response body for exploring a clue, returning the found clue's id and an area action-point
 * value.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 探索线索
 */
public class ExploreClueModel extends BaseModel {


    /**
     * data : {"clue_id":1}
     * status : success
     */

    public DataBean data;

    /**
     * Both fields are ints and read as 0 when their keys are missing.
     */
    public static class DataBean {
        public int area_clue_ap_point;
        public  int clue_id;
    }
}
