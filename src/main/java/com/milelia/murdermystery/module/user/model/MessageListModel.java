/*
 * Response listing messages with type, status, time strings and attached json entries, plus read,
 * open and received flags.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class MessageListModel extends BaseModel {

    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public int user_id;
        public int type;
        public int object;
        public int theme_id;
        public int status;
        public String content;
        public String created_at;
        public String updated_at;
        public String title;
        public String valid_time;
        public String send_at;
        /**
         * Each attached entry carries a type, value, image url, name and description, all as
         * strings.
         */
        public List<JsonBean> json;

        /**
         * is_read and is_open are initialised to false, and is_get is false by default as a
         * primitive; a parsed value replaces them when present.
         */
        public boolean is_read = false;
        public boolean is_open = false;
        public boolean is_get;

        public static class JsonBean {
            public String type;
            public String value;
            public String img_url;
            public String name;
            public String desc;
        }
    }
}
