/*
 * Holds the boolean result as data, which reads false when it is never set.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

public class DeleteTopicCommentModel extends BaseModel {

    public boolean data;
}
