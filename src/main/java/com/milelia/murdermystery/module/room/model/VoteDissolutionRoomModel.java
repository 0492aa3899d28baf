package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 投票解散房间
 */
public class VoteDissolutionRoomModel extends BaseModel {

}
