/*
 * Pairs BaseModel's code and msg with a primitive boolean data, which is false when unset.
 */
package com.milelia.murdermystery.model;

public class DataBooleanModel extends BaseModel {
    public boolean data;
}
