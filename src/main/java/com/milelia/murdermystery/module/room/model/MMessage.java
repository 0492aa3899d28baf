/*
 * One chat message with its type, text, timestamp and sender, plus attached clue ids and role and
 * target ids.
 */
package com.milelia.murdermystery.module.room.model;

import java.util.List;

public class MMessage {

    public int type = 0;// 0  自己发送 1 系统消息 2  接收信息
    public String msg;
    public long timestamp;
    public String user_id;

    //线索
    public List<Integer> clue_id;
    //密语传送人id
    public int role_id;

    public int target_user_id;

}
