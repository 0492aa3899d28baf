/*
 * Lists rank entries, each with a user_id, a rank value and a user holding nickname, avatar, frame
 * and status.
 */
package com.milelia.murdermystery.module.user.model;

import com.google.gson.annotations.JsonAdapter;
import com.milelia.murdermystery.client.GsonUtils;
import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class UserRankModel extends BaseModel{

    public List<DataBean> data;

    public static class StatusBean{

        /**
         * Gson reads is_author through GsonUtils.IntegerAdapter instead of its default int
         * handling.
         */
        @JsonAdapter(GsonUtils.IntegerAdapter.class)
        public int is_author;

    }

    public static class DataBean{
        public String user_id;
        /**
         * num_sum and rank are Strings, so sorting by them numerically needs parsing.
         */
        public String num_sum;
        public String rank;
        public UserBean user;

        public static class UserBean{
            public String id;
            public String nickname;
            public String avatar;
            public String avatar_frame;
            public StatusBean statusInfo;
        }
    }


}
