/*
 * Response body whose data is the player's clue list as ClueNewModel entries.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

/**
 * 我的线索
 */

public class MyClueListModel extends BaseModel {

    public List<ClueNewModel> data;
}
