/*
 * Holds three ints, id, total_num and point_type, each reading 0 when unset.
 * SendCommentForTopicModel has the same shape without point_type.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

public class SendCommentForOneCommentModel extends BaseModel {


    public DataBean data;

    public static class DataBean {

        public int id;
        public int total_num;
        public int point_type;
    }
}
