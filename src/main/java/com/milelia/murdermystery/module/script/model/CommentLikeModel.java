/*
 * Like response; data carries current_state and total_num, which the comment list shows as the new
 * like count.
 */
package com.milelia.murdermystery.module.script.model;

import com.milelia.murdermystery.model.BaseModel;

public class CommentLikeModel extends BaseModel {

    public CommentLikeData data;

    public static class CommentLikeData {
        public int current_state;
        public int total_num;
    }

}
