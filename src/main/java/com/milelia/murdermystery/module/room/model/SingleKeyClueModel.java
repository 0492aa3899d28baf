/*
 * Wraps a response whose data is a list of KeyClueModel entries.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class SingleKeyClueModel extends BaseModel{

    public List<KeyClueModel> data;

}
