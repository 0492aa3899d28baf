/*
 * Holds one page of posts: last_page and total describe the paging, and the nested list holds each
 * post with its files and comments.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class DynamicListModel  extends BaseModel {

    public DataBeanX data;

    public static class DataBeanX {

        public int last_page;
        public int total;
        public List<DataBean> data;

        public static class DataBean {
            public int file_type;
            public int is_like;
            public String user_id;
            public int is_author;
            public int level;
            public int is_focus;
            /**
             * This is a String here, unlike the int dynamic_id in DynamicCircleModel, so ids from
             * the two models must be converted before comparing.
             */
            public String dynamic_id;
            public String nickname;
            public String avatar_frame;
            public String img_url;
            public String content;
            public int view_number;
            public int like_number;
            public int comment_number;
            public String created_at;
            public List<FileBean> file;
            public List<CommentBean> comment;
            public int theme_id;
            public int is_excellent;

            public static class FileBean {

                public String file_url;
                public String minFile_url;
                /**
                 * Plain ints read 0 when not set, whereas DynamicCircleModel.FileModel uses
                 * nullable Float for width and height.
                 */
                public int width;
                public int height;
            }

            public static class CommentBean {

                public int comment_id;
                public String user_name;
                public String img_url;
                public String content;
                public int father_id;
                public String father_name;
                public String created_at;
                /**
                 * This is an int, while the post's own user_id is a String.
                 */
                public int user_id;
            }
        }
    }
}
