/*
 * Adds a data object whose single boolean flag defaults to false when unset.
 */
package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.model.BaseModel;

public class UnreadSystemMessageModel extends BaseModel {
    public DataBean data;

    public static class DataBean {
        public boolean flag;
    }
}
