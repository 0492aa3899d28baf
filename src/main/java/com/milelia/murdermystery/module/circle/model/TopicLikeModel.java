/*
 * Holds two ints, current_state and total_num, each 0 if not set.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

public class TopicLikeModel extends BaseModel {

    public TopicLikeData data;

    public static class TopicLikeData {

        public int current_state;
        public int total_num;
    }
}
