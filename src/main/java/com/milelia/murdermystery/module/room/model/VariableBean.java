/*
 * Holds a named variable with an icon, a string value and an int is_show flag.
 */
package com.milelia.murdermystery.module.room.model;

public class VariableBean {
    public String icon;
    public String value;
    public String name;
    public int is_show;
}
