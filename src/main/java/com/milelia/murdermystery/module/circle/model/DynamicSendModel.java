/*
 * Adds no fields or methods to BaseModel, so it carries only what BaseModel declares.
 */
package com.milelia.murdermystery.module.circle.model;

import com.milelia.murdermystery.model.BaseModel;

public class DynamicSendModel extends BaseModel {

}
