/*
 * Response whose data holds a single int apply_status, next to a status string.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class ApplyAuthorStatusModel extends BaseModel {

    public DataBean data;
    public String status;

    public static class DataBean {
        public int apply_status;
    }
}
