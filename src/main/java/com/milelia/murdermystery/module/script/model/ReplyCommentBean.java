/*
 * Plain data for one reply entry, listed under reply.data in ScriptCommentDetailModel.
 */
package com.milelia.murdermystery.module.script.model;

public class ReplyCommentBean {

    public String user_name;
    public int user_id;
    public String avatar;
    public int is_author;
    public String content;
    public int reply_id;
    public int father_id;
    public String father_name;
    public String time;
}
