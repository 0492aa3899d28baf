/*
 * Holds a list of circle posts, each with counters, attached files and inline comments. FileModel
 * and CommentData are nested types, and TopicDetailModel reuses FileModel.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.ArrayList;

public class DynamicCircleModel extends BaseModel {

    public static class DynamicCircleData {

        public String user_id;
        /**
         * This is an int here, whereas DynamicListModel stores dynamic_id as a String.
         */
        public int dynamic_id;
        public String nickname;
        public String img_url;
        public String content;
        public int view_number;
        public int like_number;
        public int comment_number;
        public String created_at;
        public int is_like;

        public ArrayList<FileModel> file;

        public int file_type;

        public ArrayList<CommentData> comment;

        public String game_name;
        public int game_id;

    }

    public static class FileModel {
        public String file_url;
        public String minFile_url;
        /**
         * Width and height are boxed Float, so they can be null when absent, and unboxing a null
         * into a float throws NullPointerException.
         */
        public Float width;
        public Float height;
    }

    public static class CommentData {
        public int comment_id;
        public int father_id;
        public String father_name;
        public String content;
        public String user_name;
    }

    public ArrayList<DynamicCircleData> data;
}
