/*
 * Holds, for one script, one int per stage in nine fixed fields, stage_1 to stage_9. A stage
 * number has to be mapped to its field by hand.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

public class ScriptTimesModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public int id;
        public int script_id;
        public int stage_1;
        public int stage_2;
        public int stage_3;
        public int stage_4;
        public int stage_5;
        public int stage_6;
        public int stage_7;
        public int stage_8;
        public int stage_9;
    }

}
