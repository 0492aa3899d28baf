/*
 * Its data is a bare boolean rather than a nested object, unlike most models here.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

/**
 * 更新用户地址的model
 *
 *
 */

public class UpdateUserAddressModel extends BaseModel {
    public boolean data;
}
