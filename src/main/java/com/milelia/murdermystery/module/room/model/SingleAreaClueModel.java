/*
 * Wraps a response whose data is a list of ClueNewModel entries.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

public class SingleAreaClueModel extends BaseModel{

    public List<ClueNewModel> data;

}
