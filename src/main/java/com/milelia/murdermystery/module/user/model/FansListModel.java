/*
 * Paged response of users, each with a string id, nickname and avatar, an int status and an
 * is_author flag.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class FansListModel extends BaseModel {

    public DataBeanX data;
    public String status;

    public static class DataBeanX {
        public int last_page;
        public List<DataBean> data;

        public static class DataBean {
            public String id;
            public String nickname;
            public String avatar;
            public int status;
            public StatusInfoBean statusInfo;

            public static class StatusInfoBean {
                public int is_author;
            }
        }
    }
}
