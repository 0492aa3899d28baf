/*
 * Response listing ranked authors, each with a short profile, and with rank, total and user id all
 * held as strings.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class AuthorRankModel extends BaseModel {

    public List<DataBean> data;

    public static class DataBean {
        public AuthorBean author;
        public String author_user_id;
        public String num_sum;
        /**
         * rank is a string, so sorting it as text puts "10" before "2".
         */
        public String rank;

        public static class AuthorBean {
            public String id;
            public String nickname;
            public String avatar;
            public String avatar_frame;
        }
    }
}
