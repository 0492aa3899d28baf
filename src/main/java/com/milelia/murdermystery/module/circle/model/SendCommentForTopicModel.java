/*
 * Holds two ints, id and total_num, matching SendCommentForOneCommentModel without point_type.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

public class SendCommentForTopicModel extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public int id;
        public int total_num;
    }
}
