/*
 * Holds a list of users, each with id, avatar, nickname and content, plus int role and level
 * fields like those on TopicDetailCommentModel comments.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.ArrayList;

public class TopicLikePeopleModel extends BaseModel {


    public ArrayList<DataBean> data;

    public static class DataBean {

        public String user_id;
        public String img_url;
        public String nickname;
        public String content;
        public int role;
        public int level;
    }
}
