/*
 * Response type for role selection that adds no fields to BaseModel.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

public class SelectRoleModel extends BaseModel {

}
