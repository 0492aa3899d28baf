/*
 * Plain mutable holder of two int fields and a choose flag, not derived from BaseModel.
 */
package com.milelia.murdermystery.module.shop.model;

public class LocalPayData {
    public int nameRes;
    public int drawableRes;
    public boolean choose;
}
