/*
 * Holds four integer edge margins (left, top, right and bottom), each starting at zero and set one
 * by one through its own setter. No unit is fixed here.
 */
package com.milelia.murdermystery.easeui.domain;

public class Margins {
    private int left, top, right, bottom;

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
