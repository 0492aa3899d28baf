/*
 * Narrows BaseRatingBar to a whole-number mark and a click switch: setMark hands the mark to
 * setRating, which clamps it to 0..5, and setIsClick toggles the clickable flag that onTouchEvent
 * checks.
 */
package com.milelia.murdermystery.module.room.view;

import android.content.Context;
import android.util.AttributeSet;

import com.milelia.murdermystery.module.room.view.ratingbar.BaseRatingBar;

/**
 * A five-star mark (0 to 5 whole stars); setIsClick(false) makes it display only.
 */
public class StarView extends BaseRatingBar {

    public StarView(Context context) {
        super(context);
    }

    public StarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMark(int mark) {
        setRating(mark);
    }

    public void setIsClick(boolean isClick) {
        setClickable(isClick);
    }
}
