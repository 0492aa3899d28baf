/*
 * Pairs BaseModel's code and msg with a String data, which is null when unset.
 */
package com.milelia.murdermystery.model;

public class DataStringModel extends BaseModel {
    public String data;
}
