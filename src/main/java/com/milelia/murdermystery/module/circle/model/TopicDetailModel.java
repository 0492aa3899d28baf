/*
 * Holds the details of a single post, with its files as DynamicCircleModel.FileModel items, and a
 * share link.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.ArrayList;

public class TopicDetailModel extends BaseModel {

    public TopicDetailData data;

    public static class TopicDetailData {

        public String nickname;
        public String img_url;
        public String content;
        public int view_number;
        public int like_number;
        public int comment_number;
        public String created_at;
        /**
         * is_like is a String here though other models use int, so compare it with equals rather
         * than ==, and expect null when it is absent.
         */
        public String is_like;
        public String avatar_frame;
        public int file_type;
        public String user_id;
        public ArrayList<DynamicCircleModel.FileModel> file;
        public int is_author;
        public int is_focus;
        public int game_id;
        /**
         * 回答问题的分享界面链接
         */
        public String share_url;
    }
}
