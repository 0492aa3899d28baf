/*
 * Draws five star glyphs as equal-width TextViews in a horizontal row and shows the rating through
 * their colors. setRating clamps the value and recolors the stars. onTouchEvent turns the touch x
 * into a half-step rating, calls setRating and the listener only when that value changes, and
 * calls performClick on release.
 */
package com.milelia.murdermystery.module.room.view.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of five stars rated in half steps. While clickable (the default), a touch or drag sets the
 * rating and tells the OnRatingChangeListener; setClickable(false) makes it display only.
 */
public class BaseRatingBar extends LinearLayout {
    private static final int NUM_STARS = 5;
    private static final int COLOR_FILLED = 0xFFFFC107;
    private static final int COLOR_EMPTY = 0xFFDDDDDD;

    private float rating;
    private OnRatingChangeListener onRatingChangeListener;

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        for (int i = 0; i < NUM_STARS; i++) {
            TextView star = new TextView(context);
            star.setText("★");
            star.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            addView(star, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setRating(0);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    public void setRating(float rating) {
        // Clamped to 0..5. Star i is full when rating - i is at least 1, half-tinted when it is at
        // least 0.5, and empty otherwise, so 2.5 gives two full stars, one half and two empty.
        this.rating = Math.max(0, Math.min(NUM_STARS, rating));
        for (int i = 0; i < NUM_STARS; i++) {
            TextView star = (TextView) getChildAt(i);
            float fill = this.rating - i;
            // The half color keeps the RGB of the filled color with a lower alpha byte.
            star.setTextColor(fill >= 1 ? COLOR_FILLED : fill >= 0.5f ? (COLOR_FILLED & 0x88FFFFFF) : COLOR_EMPTY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the bar is not clickable or not laid out yet, the event is not consumed; the width
        // check also avoids dividing by zero.
        if (!isClickable() || getWidth() == 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float x = Math.max(0, Math.min(getWidth(), event.getX()));
            // x becomes a count of half stars rounded up, then halved. On a 500 px bar, x = 130
            // gives 130 / 500 * 10 = 2.6, which rounds up to 3, so 1.5 stars.
            float newRating = (float) Math.ceil(x / getWidth() * NUM_STARS * 2) / 2f;
            // A touch at the left edge still gives half a star, so touch never sets zero.
            newRating = Math.max(0.5f, newRating);
            // A drag that stays inside the same half star sends no repeated callbacks.
            if (newRating != rating) {
                setRating(newRating);
                if (onRatingChangeListener != null) {
                    onRatingChangeListener.onRatingChange(this, newRating);
                }
            }
            if (action == MotionEvent.ACTION_UP) {
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
