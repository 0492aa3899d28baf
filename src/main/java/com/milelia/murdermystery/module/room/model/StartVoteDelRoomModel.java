package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 发起或跟投投票房间
 */
public class StartVoteDelRoomModel extends BaseModel {

}
