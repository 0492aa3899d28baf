/*
 * Response body reporting, as an int flag inside data, whether the user has played a script.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 是否打过本
 */
public class IsPlayedModel extends BaseModel {

    /**
     * data : {"is_played":1}
     * status : success
     */

    public DataBean data;

    /**
     * is_played reads as 0 when the key is missing.
     */
    public static class DataBean {
        /**
         * is_played : 1
         */

        public int is_played;
    }
}
