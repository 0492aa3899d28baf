/*
 * Carries the result of changing a dress item: its type, its dress_id, whether it is now worn, and
 * a url that the sample does not show.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class PersonalUpdateDressModel extends BaseModel {

    public DataBean data;

    public static class DataBean {
        /**
         * type : 2
         * dress_id : 3
         * is_wear : true
         */

        public int type;
        public int dress_id;
        public boolean is_wear;
        public String url;
    }
}
