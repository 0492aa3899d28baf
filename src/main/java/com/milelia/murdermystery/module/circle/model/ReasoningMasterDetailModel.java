/*
 * Holds one detail record with its parts. It mirrors StoryThemeDetailModel.DataBean except that id
 * is an int here rather than a String.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.ArrayList;

public class ReasoningMasterDetailModel extends BaseModel {


    public DataBean data;

    public static class DataBean {

        public int id;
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
        /**
         * Items are StoryThemeDetailModel's PartsBean, not the nested PartsBean below, so they
         * also carry id, currentPart and isClickTab.
         */
        public ArrayList<StoryThemeDetailModel.DataBean.PartsBean> parts;

        public static class PartsBean {
            public int user_id;
            public String content;
            /**
             * This field is typed with StoryThemeDetailModel's UserBean rather than the nested
             * one.
             */
            public StoryThemeDetailModel.DataBean.PartsBean.UserBean user;

            public static class UserBean {
                public int id;
                public String nickname;
                public String avatar;
            }
        }
    }
}
