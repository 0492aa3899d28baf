/*
 * Like AddFriendModel, extends BaseModel with a single string data field.
 */
package com.milelia.murdermystery.friend.model;

import com.milelia.murdermystery.model.BaseModel;

public class DelFriendModel extends BaseModel {
    public String data;
}
