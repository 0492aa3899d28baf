/*
 * Holds a list of entries, each with the other user's id, nickname and avatar, plus a nested pivot
 * record of numeric ids.
 */
package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class BlackListModel extends BaseModel {
    public List<DataBean> data;

    public static class DataBean {
        public String black_user_id;
        public String nickname;
        public String avatar;
        public PivotBean pivot;

        public static class PivotBean {
            public int user_id;
            /**
             * This is an int, while the outer black_user_id is a String, so comparing the two
             * needs a conversion.
             */
            public int black_user_id;
            public int id;
        }
    }
}
