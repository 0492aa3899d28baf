/*
 * Adds two setter names over the room module's BaseRatingBar: one passes a rating to setRating,
 * and one maps indicator mode to clickability.
 */
package com.milelia.murdermystery.view;

import android.content.Context;
import android.util.AttributeSet;

import com.milelia.murdermystery.module.room.view.ratingbar.BaseRatingBar;

/**
 * The star rating of a script comment; an indicator bar ignores touches.
 */
public class MyRatingBar extends BaseRatingBar {

    public MyRatingBar(Context context) {
        super(context);
    }

    public MyRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStarRating(float rating) {
        setRating(rating);
    }

    public void setIsIndicator(boolean isIndicator) {
        // Indicator mode is expressed only through clickable: passing true makes the bar
        // unclickable.
        setClickable(!isIndicator);
    }
}
