/*
 * Response body for the room's speaking turn: the role speaking now, time left, its position, and
 * the full speaking order as role id strings.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

/**
 * 房间发言状态 返回
 */

public class GetRoomSpeakStatusModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public String current_speak_role_id;
        public int left_time;
        public int order;
        public List<String> speak_order;
    }
}
