/*
 * Holds an access token, its type and an int expires_in, the same trio that RegisterPasswordModel
 * nests under meta.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

/***
 * user token model
 *
 *
 */

public class UserTokenModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
        /**
         * token_type : bearer
         */

        public String access_token;
        public String token_type;
        public int expires_in;
    }
}
