/*
 * Ranking response holding a list of entries; rank and hot_score are strings, alongside name, id
 * and cover.
 */
package com.milelia.murdermystery.module.script.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class ScriptRankModel extends BaseModel {

    public List<DataBean> data;

    public static class DataBean {

        public String rank;
        public String hot_score;
        public String name;
        public int id;
        public String cover;
    }
}
