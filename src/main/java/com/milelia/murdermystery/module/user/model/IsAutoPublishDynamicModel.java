/*
 * Response whose data holds only an int id and a nickname. It has the same shape as
 * IsCanAddFriendModel but is a distinct type.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class IsAutoPublishDynamicModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public int id;
        public String nickname;
    }
}
