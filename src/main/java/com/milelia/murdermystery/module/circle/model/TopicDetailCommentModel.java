/*
 * Holds a list of comments, each with author details, a father id and name, and int display flags.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.ArrayList;

public class TopicDetailCommentModel extends BaseModel {


    public ArrayList<TopicDetailCommentData> data;

    public static class TopicDetailCommentData {

        public String user_id;
        public String user_name;
        public String img_url;
        public String avatar_frame;
        public String content;
        public String time;
        public int comment_id;
        public int father_id;
        public String father_name;
        /*作者标志*/
        public int is_author;/*1是*/
        /*等级标志*/
        public int level;
        /*成就标志*/
        public int role;
    }
}
