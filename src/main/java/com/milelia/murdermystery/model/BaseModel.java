/*
 * Supplies the shared int code and String msg fields that every subclass here inherits.
 */
package com.milelia.murdermystery.model;

public class BaseModel {
    public int code;
    public String msg;
}
