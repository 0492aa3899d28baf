/*
 * Response whose data is a single long, so values beyond int range fit.
 */
package com.milelia.murdermystery.module.user.model;

import com.milelia.murdermystery.model.BaseModel;

public class LogStartUpModel extends BaseModel {

    public long data;
}
