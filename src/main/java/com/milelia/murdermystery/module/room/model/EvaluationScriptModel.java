package com.milelia.murdermystery.module.room.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 评价剧本
 */
public class EvaluationScriptModel extends BaseModel {
    /**
     * data : [{}]
     * status : success
     */
}
