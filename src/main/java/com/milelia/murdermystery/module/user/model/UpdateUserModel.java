/*
 * After an update, data holds just the user's int id and nickname.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 更新用户消息的model
 *
 *
 */

public class UpdateUserModel extends BaseModel {


    public DataBean data;
    public static class DataBean {
        public int id;
        public String nickname;

    }
}
