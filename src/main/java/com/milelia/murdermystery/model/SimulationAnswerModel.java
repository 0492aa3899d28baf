/*
 * Holds one data object with a user_id, an int level and an advice object that pairs a name with a
 * list of strings.
 */
package com.milelia.murdermystery.model;

import java.util.List;

public class SimulationAnswerModel extends BaseModel {
    public DataBean data;

    public static class DataBean {
        public String user_id;
        public int level;
        public AdviceBean advice;

        public static class AdviceBean {
            public String name;
            public List<String> advice;
        }
    }
}
