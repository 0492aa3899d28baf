/*
 * Adds no fields or methods to BaseModel.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

public class DeleteTopicModel extends BaseModel {

}
