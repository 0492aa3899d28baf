/*
 * Plays a short text in a popup window that rises from an anchor view and fades out. The text is
 * set first through one of the setter aliases, then show(View) or playFrom places the popup above
 * the anchor and runs a combined move-and-fade animation that dismisses the popup when it ends.
 */
package com.milelia.murdermystery.view.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short text ("+1", "-1") that floats up from a view and fades out, shown in a popup window.
 * The text is set first (setText/setContent/showText/show(String)), then played from a view
 * (show(View)/playFrom(View)).
 */
public class FloatingTextView extends PopupWindow {
    /**
     * Rise height in dp, converted to pixels on each show; it is also the text's top padding, so
     * the popup is tall enough for the whole rise.
     */
    private static final int DISTANCE_DP = 60;
    private static final int DURATION = 800;

    private final TextView textView;
    /**
     * Kept so a new show can cancel an animation still running.
     */
    private AnimatorSet animator;

    public FloatingTextView(Context context) {
        super(context);
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#FF5B5B"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setGravity(Gravity.CENTER);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A null background, and a popup that takes neither touches nor focus, let taps reach the
        // views underneath.
        setBackgroundDrawable(null);
        setTouchable(false);
        setFocusable(false);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setContent(String text) {
        setText(text);
    }

    public void showText(String text) {
        setText(text);
    }

    public void show(String text) {
        setText(text);
    }

    public void playFrom(View anchor) {
        show(anchor);
    }

    /** Floats the text up from the top centre of anchor. */
    public void show(View anchor) {
        // showAtLocation needs the anchor's window token, so an anchor that is not attached to a
        // window shows nothing.
        if (anchor == null || anchor.getWindowToken() == null) {
            return;
        }
        // Cancelling also fires onAnimationEnd, which dismisses the old popup before it is placed
        // again.
        if (animator != null) {
            animator.cancel();
        }
        if (isShowing()) {
            dismiss();
        }
        float distance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DISTANCE_DP,
                anchor.getResources().getDisplayMetrics());
        textView.setPadding(0, (int) distance, 0, 0);
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Centres the text on the anchor: an anchor at x=100 that is 80 wide, with text 40 wide,
        // gives x=120.
        int x = location[0] + (anchor.getWidth() - textView.getMeasuredWidth()) / 2;
        // Puts the popup's bottom edge on the anchor's top edge.
        int y = location[1] - textView.getMeasuredHeight();
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        animator = new AnimatorSet();
        // Moving up by the padding height keeps the text inside the popup while it fades from
        // opaque to clear over DURATION ms.
        animator.playTogether(ObjectAnimator.ofFloat(textView, View.TRANSLATION_Y, 0, -distance),
                ObjectAnimator.ofFloat(textView, View.ALPHA, 1f, 0f));
        animator.setDuration(DURATION);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup may already be closed by a later show or by the caller.
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        animator.start();
    }
}
