/*
 * Wraps a list of UserModel.DataBean two levels deep, so callers read entries through data.data,
 * and either level is null until assigned.
 */
package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.model.BaseModel;
import com.milelia.murdermystery.module.user.model.UserModel;

import java.util.List;

public class FriendModel extends BaseModel {
    public DataBeanX data;

    public static class DataBeanX {
        public List<UserModel.DataBean> data;
    }
}
