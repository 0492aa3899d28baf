/*
 * Carries a single int task_id inside data, as the sample object shows.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class TaskBonusModel extends BaseModel {

    /**
     * data : {"task_id":4}
     */

    public DataBean data;

    public static class DataBean {
        /**
         * task_id : 4
         */
        public int  task_id;
    }
}
