/*
 * Plain pair of counts, finishCount and count, outside BaseModel.
 */
package com.milelia.murdermystery.module.user.model;

public class DailyFinishModel {

    public int finishCount;
    public int count;
}
