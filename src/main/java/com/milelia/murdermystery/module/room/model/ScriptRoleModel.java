/*
 * Wraps a list of a script's roles, each with only id, avatar, name and intro.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class ScriptRoleModel extends BaseModel {

    public List<DataBean> data;

    public static class DataBean{

        public int id;
        public String avatar;
        public String name;
        public String intro;

    }


}
