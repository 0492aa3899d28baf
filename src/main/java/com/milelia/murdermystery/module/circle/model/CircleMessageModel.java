/*
 * Holds a list of circle messages, each naming its sender, the comment and dynamic it refers to,
 * and an attached file. Identifiers here are strings while file_type is an int, so matching them
 * against int ids elsewhere needs a conversion.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.ArrayList;

public class CircleMessageModel extends BaseModel {
    public ArrayList<DataBean> data;

    public static class DataBean {

        public String message_id;
        public String sender_user_id;
        public String comment_id;
        public String dynamic_id;
        public String file_url;
        public String type;
        public String sender_user_nickname;
        public String sender_user_avatar;
        public String sender_user_avatar_frame;
        public String comment_content;
        public String dynamic_content;
        public int file_type;
    }
}
