/*
 * Response model whose data is a list of role id and user id pairs, one per entry.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class UserRolesModel extends BaseModel {

    public List<DataBean> data;

    public static class DataBean {
        public String role_id;
        public String user_id;

    }


}
