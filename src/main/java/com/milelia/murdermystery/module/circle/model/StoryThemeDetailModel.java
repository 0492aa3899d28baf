/*
 * Holds one detail record and its parts, each part with its author's id, nickname and avatar.
 * ReasoningMasterDetailModel reuses PartsBean and UserBean from here.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.ArrayList;

public class StoryThemeDetailModel extends BaseModel {


    public DataBean data;

    public static class DataBean {

        /**
         * This is a String here, while ReasoningMasterDetailModel uses int for id.
         */
        public String id;
        public int type;
        public String title;
        public String picture;
        public String content;
        public String parsing;
        public String published_at;
        public String end_at;
        public int status;
        public int part_num;
        public String created_at;
        public String updated_at;
        public ArrayList<PartsBean> parts;

        public static class PartsBean {

            public String id;
            public int user_id;
            public String content;
            /**
             * currentPart and isClickTab start at 0 and false on construction, and nothing in this
             * class sets them.
             */
            public int currentPart;
            public boolean isClickTab=false;

            public UserBean user;

            public static class UserBean{

                public int id;
                public String nickname;
                public String avatar;

            }
        }
    }
}
