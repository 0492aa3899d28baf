/*
 * Holds a list of entries, each with a string id, a question and its list of option strings.
 */
package com.milelia.murdermystery.model;

import java.util.List;

public class SimulationQuestionsModel extends BaseModel {
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String question;
        public List<String> options;
    }
}
