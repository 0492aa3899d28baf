/*
 * Response type with no fields beyond those inherited from BaseModel.
 */
package com.milelia.murdermystery.module.script.model;

import com.milelia.murdermystery.model.BaseModel;

public class ChangeScriptModel extends BaseModel {

}
