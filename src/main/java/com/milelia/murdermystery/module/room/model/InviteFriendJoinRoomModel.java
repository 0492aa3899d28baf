package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 邀请好友加入房间
 */

public class InviteFriendJoinRoomModel extends BaseModel {

    /**
     * data : [{}]
     * status : success
     */
}
