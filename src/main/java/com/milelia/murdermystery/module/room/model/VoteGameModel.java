/*
 * Response type for a game vote that adds no fields to BaseModel.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

public class VoteGameModel extends BaseModel {

}
