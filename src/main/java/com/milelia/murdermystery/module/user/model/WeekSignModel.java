/*
 * Pairs a check-in status with a week's award list.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class WeekSignModel extends BaseModel{

    /**
     * status : 0/1 0还没签到，1已经签到
     * data : [{"type":"coin","value":30,"day":"周日"},{"type":"coin","value":60,"day":"周日"},{"type":"coin","value":60,"day":"周日"},{"type":"coin","value":60,"day":"周日"},{"type":"diamond","value":2,"day":"周日"},{"type":"coin","value":60,"day":"周日"},{"type":"diamond","value":6,"day":"周日"}]
     */

    public String status;
    /**
     * status is a String, so compare it with "0" or "1" as text; the sample lists seven award
     * entries in data.
     */
    public List<CheckInAwardModel> data;

}
