/*
 * Adds one data object holding two strings, action and user_id, next to BaseModel's code and msg.
 */
package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.model.BaseModel;

public class DealAddFriendModel extends BaseModel {
    public DataBean data;

    public static class DataBean {
        public String action;
        public String user_id;
    }
}
