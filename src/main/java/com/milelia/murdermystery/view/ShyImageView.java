/*
 * An image view that slides its x position until half of it is past the right edge of the screen
 * width from UserManager, then slides it back. slideToRightEdge records the current x only on its
 * first call, so every later slide starts from, and returns to, that first recorded position.
 */
package com.milelia.murdermystery.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;

import com.milelia.murdermystery.util.UserManager;

/**
 * 恼羞成怒效果的ImageView
 */
public class ShyImageView extends AppCompatImageView {
    private static final String TAG = "ShyImageView";
    private Context context;
    // 8888888f 表示尚未记录原始位置
    private float originalX;
    private float screenWidth;

    public ShyImageView(Context context) {
        super(context);
        this.originalX = 8888888f;
        this.context = context;
        initScreenWidth();
    }

    public ShyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.originalX = 8888888f;
        this.context = context;
        initScreenWidth();
    }

    public ShyImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.originalX = 8888888f;
        this.context = context;
        initScreenWidth();
    }

    private void initScreenWidth() {
        screenWidth = UserManager.getScreenWidth(context);
        Log.e(TAG, "屏幕:" + screenWidth);
    }

    /**
     * 向右滑动到屏幕右边缘，只露出一半
     */
    public void slideToRightEdge() {
        // The position is recorded once, so an animation running when this is called again does
        // not overwrite it.
        if (originalX == 8888888f)
        originalX = this.getX();
        
        // Target x is screenWidth minus half the width, using integer division. For a 1080 px
        // screen and a 201 px view: 1080 − 100 = 980, which leaves 100 px visible.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "x", originalX, screenWidth - getWidth() / 2);
        animator1.start();
    }

    /**
     * 返回原位置
     */
    public void slideBackToOrigin() {
        // Starts from the computed edge position rather than the current x, and waits 500 ms
        // before moving.
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "x", screenWidth - getWidth() / 2, originalX);
        animator2.setStartDelay(500);
        animator2.start();
    }
}
