/*
 * Response body whose data lists opened clues as ClueNewModel entries.
 */
package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

import java.util.List;

/**
 * 已开启的线索
 */

public class OpenClueListModel extends BaseModel {

    public List<ClueNewModel> data;

}
