package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

/**
 * All clues of a room's script, grouped by the role and by the area they belong to, with the
 * length of each stage in seconds.
 */
public class ClueAllModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public TimesBean times;
        public List<RolesBean> roles;
        public List<AreasBean> areas;

        public static class TimesBean {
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

        public static class RolesBean {
            public String id;
            public String name;
            public List<ClueModel> clues;
        }

        public static class AreasBean {
            public String id;
            public String name;
            public List<ClueModel> clues;
        }
    }
}
