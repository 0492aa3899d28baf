/*
 * Pairs BaseModel's code and msg with a primitive int data, which is 0 when unset.
 */
package com.milelia.murdermystery.model;

public class DataIntModel extends BaseModel {
    public int data;
}
