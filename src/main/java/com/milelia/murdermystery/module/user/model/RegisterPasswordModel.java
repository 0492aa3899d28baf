/*
 * Holds a registered account's phone, id and timestamps, all as Strings, plus a meta block
 * carrying the access token.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class RegisterPasswordModel  extends BaseModel {

    public DataBean data;

    public static class DataBean {

        public String phone;
        public String updated_at;
        public String created_at;
        public String id;
        public MetaBean meta;

        public static class MetaBean {
            /**
             * token_type : bearer
             */

            public String access_token;
            /**
             * An int here, while UserModel.MetaBean stores expires_in as a long.
             */
            public int expires_in;
            public String token_type;
        }
    }
}
