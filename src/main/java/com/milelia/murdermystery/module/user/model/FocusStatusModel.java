/*
 * Adds no fields to BaseModel, so only the base result fields are read.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class FocusStatusModel extends BaseModel {
}
