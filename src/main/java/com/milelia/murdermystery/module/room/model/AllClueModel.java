/*
 * Response body listing script roles, each with profile text, links and its own clues as
 * ClueNewModel entries.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class AllClueModel extends BaseModel {


    /**
     * type : 1
     * id : 2
     * name : 小琼
     * mission : 联合陈璐，戳穿本案幕后主使者。
     */

    public List<DataBean> data;

    /**
     * One role entry; if the payload omits clues, Gson leaves the list null.
     */
    public static class DataBean {
        public int type;
        public int id;
        public String name;
        public String intro;
        public String mission;
        public String relation;
        public int script_id;
        public String info_url;
        public String avatar;
        public List<ClueNewModel> clues;

    }
}
