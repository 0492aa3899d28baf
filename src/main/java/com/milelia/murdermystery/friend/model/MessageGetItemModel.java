/*
 * Declares no fields of its own, so only BaseModel's code and msg are available.
 */
package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.model.BaseModel;

public class MessageGetItemModel extends BaseModel {
}
