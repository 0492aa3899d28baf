/*
 * Paged response of authors with their hot, focus and script counts, each with a short profile and
 * an isAlreadyFocus flag.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class NotFocusAuthorModel extends BaseModel {

    public DataBeanX data;

    public static class DataBeanX {
        /**
         * The initializer sets last_page to 1 rather than 0; a parsed value overwrites it.
         */
        public int last_page = 1;
        public int total;
        public List<DataBean> data;

        public static class DataBean {
            /**
             * Initialised to false; a parsed value replaces it only when present.
             */
            public boolean isAlreadyFocus = false;
            public UserBean user;
            public String user_id;
            public int hot_num;
            public int focus_num;
            public int script_num;

            public static class UserBean {
                public String id;
                public String nickname;
                public String avatar;
                public String avatar_frame;
                public StatusInfoBean statusInfo;

                public static class StatusInfoBean {
                    public int is_author;
                }
            }
        }
    }
}
