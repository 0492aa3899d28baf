/*
 * Draws one guide page over the screen. The constructor inflates the page layout and each
 * highlight's relative guide as children. onLayout moves those guides beside their highlights, and
 * onDraw dims the view and clears a rectangle per highlight. Rectangles are recomputed on each
 * layout and draw, so the holes follow views that move. Every way of closing the page goes through
 * dismiss, which runs the Controller's callback at most once.
 */
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;

/**
 * One guide page on screen: a dimmed full-size layer with a clear hole per highlight, the page's
 * layout, and each highlight's relative guide beside it. A tap runs the tapped highlight's listener,
 * then closes the page.
 */
@SuppressLint("ViewConstructor")
public class GuideLayout extends FrameLayout {
    /**
     * Alpha byte 0xb2 (178 of 255) makes the black dim layer about 70% opaque.
     */
    private static final int BACKGROUND_COLOR = 0xb2000000;

    private final GuidePage guidePage;
    private final Runnable onDismiss;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Set on the first dismiss, so later taps, for example during an exit animation, cannot
     * advance the guide again.
     */
    private boolean dismissed;

    public GuideLayout(Context context, GuidePage guidePage, Runnable onDismiss) {
        super(context);
        this.guidePage = guidePage;
        this.onDismiss = onDismiss;
        // FrameLayout skips onDraw by default, which would leave the dim layer unpainted.
        setWillNotDraw(false);
        // A click closes the page, whether a touch (below) or an accessibility service performs it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        LayoutInflater inflater = LayoutInflater.from(context);
        if (guidePage.getLayoutResId() != 0) {
            // Passing this as parent without attaching gives the root FrameLayout params from its
            // XML.
            View view = inflater.inflate(guidePage.getLayoutResId(), this, false);
            addView(view);
            for (int id : guidePage.getClickToDismissIds()) {
                View button = view.findViewById(id);
                if (button != null) {
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
            }
        }
        for (HighLight highLight : guidePage.getHighLights()) {
            if (highLight.options != null && highLight.options.relativeGuide != null) {
                View view = inflater.inflate(highLight.options.relativeGuide.layout, this, false);
                // The tag marks the view as a relative guide for onLayout and names the highlight
                // it belongs to.
                view.setTag(highLight);
                addView(view);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Margins are set before super.onLayout, so this same pass positions the guides with them.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getTag() instanceof HighLight) {
                placeBeside(child, (HighLight) child.getTag());
            }
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Example with a highlight at (100, 200, 300, 260), a 150x80 view and padding 20: LEFT gives
     * margins (-70, 200), RIGHT gives (320, 200) and BOTTOM gives (100, 280). The default covers
     * TOP and any other value, including combined gravities, and gives (100, 100).
     */
    private void placeBeside(View view, HighLight highLight) {
        RelativeGuide guide = highLight.options.relativeGuide;
        RectF rect = highLight.getRectF(this);
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        switch (guide.gravity) {
            case Gravity.LEFT:
                lp.leftMargin = (int) (rect.left - width - guide.padding);
                lp.topMargin = (int) rect.top;
                break;
            case Gravity.RIGHT:
                lp.leftMargin = (int) (rect.right + guide.padding);
                lp.topMargin = (int) rect.top;
                break;
            case Gravity.BOTTOM:
                lp.leftMargin = (int) rect.left;
                lp.topMargin = (int) (rect.bottom + guide.padding);
                break;
            default:
                lp.leftMargin = (int) rect.left;
                lp.topMargin = (int) (rect.top - height - guide.padding);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // CLEAR acts only on this offscreen layer, so once the layer is restored the cleared holes
        // show the views beneath the overlay.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(BACKGROUND_COLOR);
        for (HighLight highLight : guidePage.getHighLights()) {
            canvas.drawRect(highLight.getRectF(this), clearPaint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true keeps the ACTION_DOWN, so the ACTION_UP arrives here and nothing beneath
        // is touched. Every highlight that contains the point runs its listener, and then
        // performClick closes the page.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (HighLight highLight : guidePage.getHighLights()) {
                if (highLight.options != null && highLight.options.onClickListener != null
                        && highLight.getRectF(this).contains(event.getX(), event.getY())) {
                    highLight.options.onClickListener.onClick(this);
                }
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The Controller's callback shows the next page, or removes the guide after the last one.
     */
    void dismiss() {
        if (!dismissed) {
            dismissed = true;
            onDismiss.run();
        }
    }
}
