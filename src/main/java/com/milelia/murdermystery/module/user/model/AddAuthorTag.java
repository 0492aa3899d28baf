/*
 * Response to adding an author tag, carrying the created tag's id, name and timestamps, all as
 * strings, plus a status string.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class AddAuthorTag extends BaseModel {

    public DataBean data;
    public String status;

    public static class DataBean {
        public String id;
        public String tag_name;
        public String updated_at;
        public String created_at;
    }

}
