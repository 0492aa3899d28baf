/*
 * Carries a room's live status: its stage, the stage and speaker countdowns, the speaking order
 * and the role now speaking.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

public class RoomStatusModel extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public String room_id;
        public int stage;
        public int stage_leftTime; //阶段剩余时间
        public String speak_order; //发言顺序
        public int speak_role_id; //当前发言角色id
        public int speak_leftTime; //倒计时

    }

}
