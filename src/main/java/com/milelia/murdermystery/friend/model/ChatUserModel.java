/*
 * Adds one data object with a string id, nickname and avatar to BaseModel's code and msg.
 */
package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.model.BaseModel;

public class ChatUserModel extends BaseModel {
    public DataBean data;

    public static class DataBean {
        public String id;
        public String nickname;
        public String avatar;
    }
}
