/*
 * Moves one line of text across the view by animating its horizontal scroll offset with a
 * ValueAnimator. startScroll resets the roll count and starts one roll, and the end of each roll
 * starts the next until times rolls are done. After that it reports onRollOver and, if interval is
 * positive, posts the restart callback. stopScroll cancels the running roll and any pending
 * restart and scrolls back to the start; detaching from the window calls it.
 */
package com.milelia.murdermystery.module.room.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line broadcast ticker: startScroll() runs the text from the right edge out at the left,
 * `times` times over; then it calls onRollOver() and, `interval` seconds later, onRestartMarquee().
 */
public class MarqueeView extends AppCompatTextView {
    /** Scroll speed in dp per second. */
    private static final int SPEED_DP = 60;

    private int times = 1;
    private int interval;
    /**
     * Rolls finished since the last startScroll.
     */
    private int rolls;
    /**
     * The roll that is running, or null when idle; a roll that ends while it is no longer this one
     * does nothing.
     */
    private ValueAnimator animator;
    private OnMargueeListener onMargueeListener;
    private final Runnable restart = new Runnable() {
        @Override
        public void run() {
            if (onMargueeListener != null) {
                onMargueeListener.onRestartMarquee();
            }
        }
    };

    public interface OnMargueeListener {
        void onRollOver();

        void onRestartMarquee();
    }

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setHorizontallyScrolling(true);
    }

    public void setOnMargueeListener(OnMargueeListener listener) {
        this.onMargueeListener = listener;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    /** Seconds between the end of the rolls and the restart. */
    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void startScroll() {
        stopScroll();
        rolls = 0;
        roll();
    }

    public void stopScroll() {
        removeCallbacks(restart);
        if (animator != null) {
            // The field is cleared before cancel because cancel also fires onAnimationEnd, which
            // then sees a different animator and returns without counting a roll or starting
            // another.
            ValueAnimator old = animator;
            animator = null;
            old.cancel();
        }
        scrollTo(0, 0);
    }

    private void roll() {
        int width = getWidth();
        int textWidth = (int) getPaint().measureText(getText().toString());
        int distance = width + textWidth;
        float speed = SPEED_DP * getResources().getDisplayMetrics().density;
        // The offset runs from -width, where the text sits just past the right edge, to textWidth,
        // where it has left on the left. For example, a 1000 px view with 500 px of text at
        // density 2 moves at 120 px/s and takes 1500 * 1000 / 120 = 12500 ms.
        final ValueAnimator roll = ValueAnimator.ofInt(-width, textWidth);
        // At least 1 ms, so a view with no width and no text still gets a valid duration.
        roll.setDuration(Math.max(1, (long) (distance * 1000 / speed)));
        roll.setInterpolator(new LinearInterpolator());
        roll.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        roll.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator != roll) {
                    return;
                }
                rolls++;
                // With times at 1 or less, the first end finishes the run.
                if (rolls < times) {
                    roll();
                    return;
                }
                animator = null;
                if (onMargueeListener != null) {
                    onMargueeListener.onRollOver();
                }
                // An interval of 0 or less posts nothing, so the ticker stays still after
                // onRollOver.
                if (interval > 0) {
                    postDelayed(restart, interval * 1000L);
                }
            }
        });
        animator = roll;
        roll.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopScroll();
    }
}
