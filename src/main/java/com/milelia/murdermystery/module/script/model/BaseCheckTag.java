/*
 * Holds a single checked flag that starts as false.
 */
package com.milelia.murdermystery.module.script.model;

public class BaseCheckTag {
    public boolean checked = false;
}
