/*
 * Response whose data holds a single ScriptModel.
 */
package com.milelia.murdermystery.module.script.model;

import com.milelia.murdermystery.model.BaseModel;

public class RecommendScriptModel extends BaseModel {

    public ScriptModel data;
}
