/*
 * Response body for deleting a room. need_broadcast is typed as a string although the sample sends
 * a number, so callers compare it as text.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

public class DelRoomModel extends BaseModel {

    /**
     * type : 2
     * data : {"need_broadcast":1}
     */

    public DataBean data;

    public static class DataBean {
        public String need_broadcast;
    }
}
