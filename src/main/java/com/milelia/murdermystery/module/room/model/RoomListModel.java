/*
 * Response model that adds a list of strings, under data, to BaseModel.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class RoomListModel extends BaseModel {
    public List<String> data;
}
