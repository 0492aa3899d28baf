package com.app.hubert.guide.model;

/** A guide layout placed beside a highlight: gravity (Gravity.LEFT/TOP/RIGHT/BOTTOM) says on which side, padding how far off. */
public class RelativeGuide {
    public final int layout;
    public final int gravity;
    public final int padding;

    public RelativeGuide(int layout, int gravity, int padding) {
        this.layout = layout;
        this.gravity = gravity;
        this.padding = padding;
    }
}
