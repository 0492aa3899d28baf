/*
 * Holds a list of records under data.data together with an int last_page. Each record mixes user
 * fields, room fields and script fields.
 */
package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class InviteRecordListModel extends BaseModel {

    public DataBeanX data;

    public static class DataBeanX {
        public int last_page;
        public List<DataBean> data;

        public static class DataBean {
            public String user_id;
            public String avatar;
            public String nickname;
            public String room_password;
            public String script_cover;
            public String avatar_frame;
            public String created_at;
            public String script_name;
            /**
             * The room and script numbers and status are ints that default to 0 when never set,
             * while user_id and created_at stay strings.
             */
            public int room_id;
            public int room_no;
            public int script_id;
            public int status;
        }
    }
}
