/*
 * Pairs a user_id with a user_sig inside data, both as plain Strings.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class UserSigModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
        public String user_id;
        public String user_sig;
    }
}
