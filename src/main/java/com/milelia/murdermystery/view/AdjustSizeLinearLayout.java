package com.milelia.murdermystery.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout that reads the soft keyboard from its own height: shrinking by more than a
 * quarter of the old height means the keyboard came up, growing back by as much means it went
 * away. The listener gets the height difference.
 */
public class AdjustSizeLinearLayout extends LinearLayout {
    private OnSoftKeyBoardListener softKeyBoardListener;

    public interface OnSoftKeyBoardListener {
        default void keyBoardVisable(int height) {
        }

        void keyBoardInvisable(int height);
    }

    public AdjustSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustSizeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSoftKeyBoardListener(OnSoftKeyBoardListener listener) {
        this.softKeyBoardListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (softKeyBoardListener == null || oldh == 0 || oldw != w) {
            return;
        }
        if (oldh - h > oldh / 4) {
            softKeyBoardListener.keyBoardVisable(oldh - h);
        } else if (h - oldh > h / 4) {
            softKeyBoardListener.keyBoardInvisable(h - oldh);
        }
    }
}
