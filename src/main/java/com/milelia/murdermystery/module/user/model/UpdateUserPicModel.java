/*
 * Declares no fields of its own, so responses map only onto BaseModel's members.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class UpdateUserPicModel extends BaseModel {

}
