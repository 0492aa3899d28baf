/*
 * Response body whose data is a list of MMessage chat entries.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class MMessageListModel extends BaseModel {

    public List<MMessage> data;

}
