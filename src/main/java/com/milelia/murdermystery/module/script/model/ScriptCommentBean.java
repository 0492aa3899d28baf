/*
 * Data for one script comment and its user, read by Gson with custom adapters for is_top and
 * is_like. The comment list reads user.is_like and like_number and updates both in place after a
 * successful like.
 */
package com.milelia.murdermystery.module.script.model;

import com.google.gson.annotations.JsonAdapter;
import com.milelia.murdermystery.client.GsonUtils;

public class ScriptCommentBean {

    public int id;
    public int script_id;
    public int user_id;
    public int score;
    public String content;
    public int like_number;
    public int reply_number;
    public String created_at;
    @JsonAdapter(GsonUtils.IntegerAdapter.class)
    public int is_top;
    public UserBean user;

    public static class UserBean {
        public int id;
        public String nickname;
        public String avatar;
        public int is_author;
        @JsonAdapter(GsonUtils.BooleanAdapter.class)
        public boolean is_like;
    }
}
